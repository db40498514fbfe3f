/*
 * A singleton giving the delete-bound-device flow its result. There is no extra data, so only the
 * error code and message are copied before the shared maps are cleared.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;

/**
 * Builds the result of deleting a bound device.
 */
public class DeleteDeviceFactory {

    private static final DeleteDeviceFactory INSTANCE = new DeleteDeviceFactory();

    private DeleteDeviceFactory() {
    }

    public static DeleteDeviceFactory getInstance() {
        return INSTANCE;
    }

    public SignetBaseResult createDeleteDevice() {
        return SignetResultFactory.createBaseResult();
    }
}
