/*
 * Turns certificate-activation results into calls on a YWXListener. On success it stores the
 * returned account fields locally, and both outcomes are reported to listener.callback as a JSON
 * CertResultBean.
 */
package cn.org.bjca.sdk.core.inner.handler;

import android.content.Context;

import cn.org.bjca.sdk.core.bean.CertResultBean;
import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.bean.CertActiveBean;
import cn.org.bjca.sdk.core.inner.listener.ICertActive;
import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;

/**
 * desc : 证书激活回调处理类
 */
public class CertActiveHandler implements ICertActive {

    private Context appContext;
    private YWXListener listener;


    public CertActiveHandler(Context context,YWXListener listener) {
        this.listener = listener;
        // Keeps the application context so that the handler holds no reference to an Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void success(CertActiveBean data) {
        ResultBean resultBean = new ResultBean();
        // Data is saved before the listener is called back.
        saveLocalData(data);
        resultBean.setStatus(ErrorCode.SUCCESS);
        resultBean.setMessage("操作成功");

        // The status is mapped through ErrorCode.getErrorCode before being wrapped, the same
        // mapping that failure uses.
        CertResultBean bean = new CertResultBean(
                ErrorCode.getErrorCode(resultBean.getStatus()), resultBean.getMessage());

        listener.callback(bean.toJson());
    }

    @Override
    public void failure(CertActiveBean data) {
        // Failure reports the bean's own status and message and stores nothing.
        CertResultBean bean = new CertResultBean(
                ErrorCode.getErrorCode(data.getStatus()), data.getMessage());

        listener.callback(bean.toJson());
    }


    private void saveLocalData(CertActiveBean bean){
        LocalDataManager.save("msspId", bean.getMsspId());
        LocalDataManager.save("appId",bean.getAppId());
        LocalDataManager.save("userId", bean.getUserId());
        LocalDataManager.save("phoneNum", bean.getPhone());
        LocalDataManager.save("stampPic",bean.getStampPic());
    }
}
