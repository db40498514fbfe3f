/*
 * Carries a certificate activation's result to an ICertActive listener. The msspId, appId, userId,
 * phone and stampPic fields are what is kept after success; status and message describe a failure.
 * All seven fields are plain strings with a getter and a setter, and any field left unset stays
 * null. CertDownRequests.saveResult fills the success fields from a DataBean.
 */
package cn.org.bjca.sdk.core.inner.bean;

/**
 * The outcome of a certificate activation: the ids to keep on success, status and message on failure.
 */
public class CertActiveBean {

    private String msspId;

    private String appId;

    private String userId;

    private String phone;

    private String stampPic;

    private String status;

    private String message;

    public String getMsspId() {
        return msspId;
    }

    public void setMsspId(String msspId) {
        this.msspId = msspId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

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
}
