/*
 * Stand-in for the key-device engine's data-object interface (cn.org.bjca.wsecx).
 */
package cn.org.bjca.wsecx.outter;

public interface WSecXDataInterface {

    /** The data object stored on the key under name, or null. */
    byte[] readData(String name);
}
