/*
 * Serializable general result handed to most SignetCallBack methods. It holds status and msg plus
 * whichever optional fields an operation fills: signing output, certificates, user identity,
 * device, enterprise seals, maps, a request code and an image code. Every field is a plain getter
 * and setter pair with no validation. Setters store the passed map or list reference and getters
 * return that same reference. OCRInfoBean and SignImgEntity extend it, and SignImgEntity overrides
 * the imgCode accessors with its own field.
 */
package cn.org.bjca.signet.sdk;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.enums.CertType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * No serialVersionUID is declared, so serialization uses the default id computed from the class
 * structure.
 */
public class ResultEntity implements Serializable {

    private String status;


    private String msg;


    private String signData;


    private String signId;

    /**
     * Kept separately from signCert below; the two are set and read independently.
     */
    private String cert;


    private String userName;

    private String userIdCardNumber;


    private String userPhoneNumber;


    private String deviceId;

    private String signImageSrc;

    private String signatrue;

    private String text;


    private String pin;

    /**
     * Enterprise details as a bean from the core params package, null unless set.
     */
    private EnterpriseResultInfo enterPriseResultInfo;

    /**
     * Holds one string per CertType key; a second put for the same type replaces the first.
     */
    private HashMap<CertType, String> userCertMap;

    private HashMap<String, String> userListMap;

    private HashMap<String, String> infoMap;

    /**
     * An int, so it reads 0 when never set, while the String, map and list fields read null.
     */
    private int requestCode;

    private String msspID;

    /**
     * One SignDataReturnInfo per signing job, each carrying its own job id, signature, business id
     * and certificate.
     */
    private List<SignDataReturnInfo> signDatas;

    private String signCert;

    private String callBackType;

    private String enterpriseName;

    private String enterpriseImage;

    /**
     * A list of EnterpriseSeal beans, stored as passed.
     */
    private List<EnterpriseSeal> enterpriseSeal;

    private String imgCode;


    /**
     * SignImgEntity overrides this pair. On such an object the value goes to the subclass field
     * and this class's imgCode stays null.
     */
    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }



    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIdCardNumber() {
        return userIdCardNumber;
    }

    public void setUserIdCardNumber(String userIdCardNumber) {
        this.userIdCardNumber = userIdCardNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

    /**
     * Returns the stored map itself, so changes the caller makes through it show up in this
     * entity.
     */
    public HashMap<String, String> getInfoMap() {

        return infoMap;
    }

    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(HashMap<String, String> userListMap) {
        this.userListMap = userListMap;
    }

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }

    public EnterpriseResultInfo getEnterPriseResultInfo() {
        return enterPriseResultInfo;
    }

    public void setEnterPriseResultInfo(EnterpriseResultInfo enterPriseResultInfo) {
        this.enterPriseResultInfo = enterPriseResultInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public List<SignDataReturnInfo> getSignDatas() {
        return signDatas;
    }

    public void setSignDatas(List<SignDataReturnInfo> signDatas) {
        this.signDatas = signDatas;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseImage() {
        return enterpriseImage;
    }

    public void setEnterpriseImage(String enterpriseImage) {
        this.enterpriseImage = enterpriseImage;
    }

    public List<EnterpriseSeal> getEnterpriseSeal() {
        return enterpriseSeal;
    }

    public void setEnterpriseSeal(List<EnterpriseSeal> enterpriseSeal) {
        this.enterpriseSeal = enterpriseSeal;
    }
}
