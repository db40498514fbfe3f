/*
 * Holds the result of an identity check or Bluetooth connection in four private fields: a result
 * code, a message, the certificate subject name and a device number. Each field is read and
 * written only through its plain getter and setter, with no checks. Until a field is set, the code
 * stays 0 and the strings stay null.
 */
package cn.org.bjca.cert.utils;

/**
 * 身份认证与蓝牙连接结果封装类
 */

public class DSVSEntity {

    /**
     * 结果码，WSecurityEngineManager.SUCCESS 或 FAILURE
     */
    private int resultCode;

    /**
     * 结果信息
     */
    private String message;

    /**
     * 证书主题名称
     */
    private String userName;

    /**
     * 设备号
     */
    private String deviceID;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
