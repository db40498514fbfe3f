/*
 * Wraps one portal answer. Its data is untyped, so callers cast it to what they expect, and toJson
 * serialises all three fields with Gson.
 */
package cn.org.bjca.sdk.core.inner.bean;

import com.google.gson.Gson;

/**
 * The portal's answer: status ("0" for success), message and data.
 */
public class NetBean {

    private String status;
    private String message;
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Only the exact string "0" passes, so a null status or any other code counts as failure.
     */
    public boolean check() {
        return "0".equals(status);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
