package cn.org.bjca.sdk.core.bean;

import com.google.gson.Gson;

import cn.org.bjca.sdk.core.inner.bean.NetBean;

/**
 * The user's information as the portal answers it, with its status and message.
 */
public class UserBean {

    private String status;
    private String message;
    private Object data;

    public void setValues(NetBean netBean) {
        status = netBean.getStatus();
        message = netBean.getMessage();
        // Data is dropped unless the status is "0", so a failed answer's JSON carries no data,
        // because Gson skips null.
        data = netBean.check() ? netBean.getData() : null;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
