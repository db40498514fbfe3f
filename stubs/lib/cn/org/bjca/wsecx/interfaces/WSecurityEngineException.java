/*
 * Stand-in for the key-device engine's exception (cn.org.bjca.wsecx), which cannot be had:
 * an unchecked exception with the engine's error id.
 */
package cn.org.bjca.wsecx.interfaces;

public class WSecurityEngineException extends RuntimeException {

    private final int errorID;

    public WSecurityEngineException(int errorID, String message) {
        super(message);
        this.errorID = errorID;
    }

    public int getErrorID() {
        return errorID;
    }
}
