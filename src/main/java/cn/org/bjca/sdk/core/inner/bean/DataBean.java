/*
 * Holds the data part of the portal's answers as read by the certificate download and binding
 * flow. Only msspId, appId, stampPic and uniqueIds can be set in code. name, signAuto and
 * uniqueIds have no getter here. CertDownRequests.bindCert adds msspId and appId to the bound
 * answer's data so that saveResult can pass them on.
 */
package cn.org.bjca.sdk.core.inner.bean;

import java.util.List;

/**
 * The data of the portal's answers.
 */
public class DataBean {

    private String userId;

    private String name;

    private String phone;

    private String authCode;

    private String msspId;

    private String appId;

    private String businessGroupId;

    private String submitSignResultType;

    private String stampPic;

    private List<String> uniqueIds;

    private Boolean signAuto;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getAuthCode() {
        return authCode;
    }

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

    public String getBusinessGroupId() {
        return businessGroupId;
    }

    public String getSubmitSignResultType() {
        return submitSignResultType;
    }

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }
}
