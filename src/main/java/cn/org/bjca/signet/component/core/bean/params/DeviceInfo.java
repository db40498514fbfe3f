/*
 * Plain holder of a device's id and name, with a getter and a setter for each and no checks.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * A device: its id and its name.
 */
public class DeviceInfo {

    private String deviceID;

    private String deviceName;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
