/*
 * Part of the stand-in for the key-device engine (cn.org.bjca.wsecx), which cannot be had: the
 * engine of one device maker, working on the declared soft key that is connected to it (its
 * session, PIN, data objects and container configuration).
 */
package cn.org.bjca.wsecx.soft;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import cn.org.bjca.wsecx.interfaces.BluetoothKeyListener;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecXAppInterface;
import cn.org.bjca.wsecx.outter.WSecXCertContainerInterface;
import cn.org.bjca.wsecx.outter.WSecXDataInterface;
import cn.org.bjca.wsecx.outter.WSecXDevicePinInterface;
import cn.org.bjca.wsecx.outter.res.ContainerConfig;

public class SoftKeyEngine implements IWSecurityEngine, WSecXDataInterface, WSecXDevicePinInterface,
        WSecXCertContainerInterface {

    private final String factoryId;
    private final SoftKeyApp app = new SoftKeyApp(this);
    private ContainerConfig config = new ContainerConfig();
    private BluetoothKeyListener listener;
    private SoftKey device;
    private boolean loggedIn;

    public SoftKeyEngine(String factoryId) {
        this.factoryId = factoryId;
    }

    /** Connects the bound key when one is given, otherwise the first plugged-in key of this maker. */
    public synchronized void attach(String boundConnectionId) {
        if (boundConnectionId != null) {
            connectDevice(boundConnectionId, null);
        } else if (!isConnect()) {
            use(null);
            for (SoftKey key : SoftKey.declared()) {
                if (!key.bluetooth && key.factoryId.equals(factoryId)) {
                    use(key);
                    break;
                }
            }
        }
    }

    private void use(SoftKey key) {
        device = key;
        loggedIn = false;
    }

    synchronized SoftKey device() {
        if (!isConnect()) {
            throw new WSecurityEngineException(1035, "没有找到匹配的设备介质");
        }
        return device;
    }

    String alg() {
        return config.getAsymmAlg();
    }

    @Override
    public WSecXAppInterface loadWSecXAppInterface() {
        return app;
    }

    @Override
    public WSecXDataInterface loadWSecXDataInterface() {
        return this;
    }

    @Override
    public WSecXCertContainerInterface loadWSecXCertContainerInterface() {
        return this;
    }

    @Override
    public WSecXDevicePinInterface loadWSecXDevicePinInterface() {
        return this;
    }

    @Override
    public synchronized ContainerConfig getContainerConfig() {
        return config.copy();
    }

    @Override
    public synchronized void setContainerConfig(ContainerConfig config) {
        this.config = config.copy();
    }

    @Override
    public List<String> getContainerList() {
        return Collections.singletonList(device().connectionId);
    }

    @Override
    public void register(Context context, BluetoothKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized int login(String pin) {
        if (!isConnect()) {
            return 1035;
        }
        int result = device.checkPin(pin);
        loggedIn = result == 0;
        return result;
    }

    @Override
    public synchronized boolean isLogin() {
        return loggedIn && isConnect();
    }

    @Override
    public String getDeviceInfo(int item) {
        if (item != 3) {
            throw new WSecurityEngineException(1002, "不支持的设备信息项:" + item);
        }
        return device().serial;
    }

    @Override
    public synchronized int connectDevice(String connectionId, String password) {
        for (SoftKey key : SoftKey.declared()) {
            if (key.factoryId.equals(factoryId) && key.connectionId.equals(connectionId)) {
                use(key);
                if (listener != null) {
                    listener.onKeyConnected(factoryId, connectionId);
                }
                return 1;
            }
        }
        if (listener != null) {
            listener.onKeyConnectFail(factoryId, connectionId);
        }
        return 1035;
    }

    @Override
    public synchronized boolean isConnect() {
        return device != null && device.present();
    }

    @Override
    public synchronized void logout() {
        loggedIn = false;
    }

    @Override
    public synchronized void disconnectDevice() {
        SoftKey old = device;
        use(null);
        if (old != null && listener != null) {
            listener.onKeyDisConnected(factoryId, old.connectionId);
        }
    }

    @Override
    public int setEnv(Context context) {
        for (SoftKey key : SoftKey.declared()) {
            if (!key.bluetooth && key.factoryId.equals(factoryId)) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public byte[] readData(String name) {
        return device().data.get(name);
    }

    @Override
    public synchronized int modifyUserPin(String oldPin, String newPin) {
        if (!isConnect()) {
            return 1035;
        }
        int result = device.checkPin(oldPin);
        if (result == 0) {
            device.pin = newPin;
        }
        return result;
    }
}
