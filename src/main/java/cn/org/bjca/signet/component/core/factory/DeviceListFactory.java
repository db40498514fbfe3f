/*
 * A singleton that builds the bound-device list result from the shared result map, then clears the
 * map to end the flow.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;

import java.util.List;

/**
 * Builds the list of bound devices: DEVICE_LIST.
 */
public class DeviceListFactory {

    private static final DeviceListFactory INSTANCE = new DeviceListFactory();

    private DeviceListFactory() {
    }

    public static DeviceListFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public BindDeviceListResult createDeviceListResult() {
        BindDeviceListResult result = SignetResultFactory.fill(new BindDeviceListResult());
        // The unchecked cast takes whatever the flow stored under DEVICE_LIST. A value that is not
        // a List fails here, a wrong element type shows up only when the list is read, and a
        // missing key gives null.
        result.setDeviceList((List<DeviceInfo>) SignetResultFactory.resultMap.get("DEVICE_LIST"));
        SignetResultFactory.clearData();
        return result;
    }
}
