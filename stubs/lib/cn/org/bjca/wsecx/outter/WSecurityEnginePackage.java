/*
 * Stand-in for the key-device engine's entry point (cn.org.bjca.wsecx): chooses the engine of a
 * device maker, finds and connects the keys that the run declares (cn.org.bjca.wsecx.soft.SoftKey)
 * and keeps the binding of the last Bluetooth key in the preferences "bjcaInfo", where
 * CAUtil.isBinderDevice reads it ("##" is no binding).
 */
package cn.org.bjca.wsecx.outter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.wsecx.interfaces.ConnectionDevice;
import cn.org.bjca.wsecx.soft.SoftKey;
import cn.org.bjca.wsecx.soft.SoftKeyEngine;

public class WSecurityEnginePackage {

    private static final String BINDING = "bjcaInfo";
    private static final String NO_BINDING = "##";

    private static String factoryId = "SoftWirelessImpl";
    /** The soft engine with no key attached stands from the start: it sets algorithms and verifies. */
    public static IWSecurityEngine constainer = WSecurityEngineDeal.getInstance(factoryId);
    private static Context context;

    /** Chooses the engine of factoryId; isLastDevice reconnects the bound Bluetooth key. */
    public static int init(Context ctx, String factoryId, boolean isLastDevice) {
        context = ctx;
        WSecurityEnginePackage.factoryId = factoryId;
        SoftKeyEngine engine = (SoftKeyEngine) WSecurityEngineDeal.getInstance(factoryId);
        constainer = engine;
        ConnectionDevice bound = isLastDevice ? getBinderDevice() : null;
        engine.attach(bound != null && factoryId.equals(bound.getFactoryId()) ? bound.getConnectionID() : null);
        return 1;
    }

    /** The soft key's own engine. */
    public static int init(Context ctx) {
        return init(ctx, "SoftWirelessImpl", true);
    }

    public static IWSecurityEngine getConstainer() {
        return constainer;
    }

    /** The Bluetooth keys of the current maker that are in reach. */
    public static List<ConnectionDevice> findDevices() {
        List<ConnectionDevice> found = new ArrayList<ConnectionDevice>();
        for (SoftKey key : SoftKey.declared()) {
            if (key.bluetooth && key.factoryId.equals(factoryId)) {
                found.add(new ConnectionDevice(key.factoryId, key.connectionId, key.connectionId));
            }
        }
        return found;
    }

    /** 1 when connected; the binding is kept when isLastDevice. */
    public static int connect(ConnectionDevice device, boolean isLastDevice) {
        constainer = WSecurityEngineDeal.getInstance(device.getFactoryId());
        factoryId = device.getFactoryId();
        int result = constainer.connectDevice(device.getConnectionID(), null);
        if (result == 1 && isLastDevice) {
            saveBinding(device.toString());
        }
        return result;
    }

    public static ConnectionDevice getBinderDevice() {
        String saved = context.getSharedPreferences(BINDING, 0).getString(BINDING, NO_BINDING);
        return NO_BINDING.equals(saved) ? null : ConnectionDevice.getConnectionDevice(saved);
    }

    /** Disconnects and forgets the bound key; false when none was bound. */
    public static boolean unBindDevice() {
        ConnectionDevice bound = getBinderDevice();
        if (bound == null) {
            return false;
        }
        WSecurityEngineDeal.getInstance(bound.getFactoryId()).disconnectDevice();
        saveBinding(NO_BINDING);
        return true;
    }

    private static void saveBinding(String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(BINDING, 0).edit();
        editor.putString(BINDING, value);
        editor.commit();
    }
}
