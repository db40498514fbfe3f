package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;

import java.util.List;

/**
 * The devices bound to a user; each deviceID is what deleteBindDevice sends.
 */
public class BindDeviceListResult extends SignetBaseResult {

    /**
     * Set from DEVICE_LIST by DeviceListFactory, and null when no list was stored.
     */
    private List<DeviceInfo> deviceList;

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
