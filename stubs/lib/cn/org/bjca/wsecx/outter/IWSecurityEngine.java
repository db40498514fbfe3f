/*
 * Stand-in for the key-device engine's main interface (cn.org.bjca.wsecx); implemented by the
 * soft key in cn.org.bjca.wsecx.soft.
 */
package cn.org.bjca.wsecx.outter;

import android.content.Context;

import java.util.List;

import cn.org.bjca.wsecx.interfaces.BluetoothKeyListener;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

public interface IWSecurityEngine {

    WSecXAppInterface loadWSecXAppInterface();

    WSecXDataInterface loadWSecXDataInterface();

    WSecXCertContainerInterface loadWSecXCertContainerInterface();

    WSecXDevicePinInterface loadWSecXDevicePinInterface();

    /** A copy: changes take effect through setContainerConfig. */
    ContainerConfig getContainerConfig();

    void setContainerConfig(ContainerConfig config);

    /** The container names on the connected key. */
    List<String> getContainerList();

    void register(Context context, BluetoothKeyListener listener);

    /** 0 logged in, 1008 PIN not set, 1009 locked, 1035 no key, otherwise the tries left. */
    int login(String pin);

    boolean isLogin();

    /** Item 3 is the key's serial number. */
    String getDeviceInfo(int item);

    /** 1 when connected, 1035 when no such key is found. */
    int connectDevice(String connectionId, String password);

    boolean isConnect();

    void logout();

    void disconnectDevice();

    /** 1 when a key of this engine's kind is plugged in, otherwise 0. */
    int setEnv(Context context);
}
