/*
 * Stand-in for the key-device engine's PIN interface (cn.org.bjca.wsecx).
 */
package cn.org.bjca.wsecx.outter;

public interface WSecXDevicePinInterface {

    /** Codes as IWSecurityEngine.login gives them. */
    int modifyUserPin(String oldPin, String newPin);
}
