/*
 * Stand-in for the key-device engine's ConnectionDevice (cn.org.bjca.wsecx): a device that the
 * engine can connect to. toString() is the form in which a binding is saved, and
 * getConnectionDevice(String) reads it back.
 */
package cn.org.bjca.wsecx.interfaces;

public class ConnectionDevice {

    private static final String SEPARATOR = "#";

    private final String factoryId;
    private final String connectionId;
    private final String name;

    public ConnectionDevice(String factoryId, String connectionId, String name) {
        this.factoryId = factoryId;
        this.connectionId = connectionId;
        this.name = name;
    }

    public static ConnectionDevice getConnectionDevice(String saved) {
        String[] parts = saved.split(SEPARATOR, 3);
        if (parts.length != 3) {
            throw new WSecurityEngineException(1035, "绑定设备信息有误");
        }
        return new ConnectionDevice(parts[0], parts[1], parts[2]);
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getConnectionID() {
        return connectionId;
    }

    public String getAlias() {
        return name;
    }

    @Override
    public String toString() {
        return factoryId + SEPARATOR + connectionId + SEPARATOR + name;
    }
}
