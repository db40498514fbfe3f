/*
 * Holds one device id beside the base error code and message; the id is null until it is set.
 */
package cn.org.bjca.signet.component.core.bean.results;

/**
 * The device id.
 */
public class GetDeviceIdResult extends SignetBaseResult {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
