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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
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

    public void setBusinessGroupId(String businessGroupId) {
        this.businessGroupId = businessGroupId;
    }

    public String getSubmitSignResultType() {
        return submitSignResultType;
    }

    public void setSubmitSignResultType(String submitSignResultType) {
        this.submitSignResultType = submitSignResultType;
    }

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public List<String> getUniqueIds() {
        return uniqueIds;
    }

    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }

    public Boolean getSignAuto() {
        return signAuto;
    }

    public void setSignAuto(Boolean signAuto) {
        this.signAuto = signAuto;
    }
}
