/*
 * Bean for a reactivation request that holds an appId, an msspID and a DeviceInfo. Unlike the
 * other request beans it extends no base class, so these three fields are all it has, and each is
 * null until its setter runs.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

public class ReActiveRequest {

    private String appId;

    private String msspID;

    /**
     * Kept by reference: the getter returns the very DeviceInfo object that was set.
     */
    private DeviceInfo deviceInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
