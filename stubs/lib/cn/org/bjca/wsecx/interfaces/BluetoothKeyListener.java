/*
 * Stand-in for the key-device engine's Bluetooth key listener (cn.org.bjca.wsecx): each callback
 * gets the factory id and the connection id of the key.
 */
package cn.org.bjca.wsecx.interfaces;

public interface BluetoothKeyListener {

    void onKeyConnectFail(String factoryId, String connectionId);

    void onKeyConnected(String factoryId, String connectionId);

    void onKeyDisConnected(String factoryId, String connectionId);

    void onKeyOpen(String factoryId, String connectionId);
}
