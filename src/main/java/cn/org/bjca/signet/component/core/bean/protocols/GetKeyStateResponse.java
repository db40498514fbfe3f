package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * The state of the user's key (such as PIN_LOCKED) and, when locked, the time left in milliseconds.
 */
public class GetKeyStateResponse extends MsspResponseBase {

    private String state;

    private String lockTime;

    public String getState() {
        return state;
    }

    /**
     * A String, so it must be parsed before use: "60000" is one minute left.
     */
    public String getLockTime() {
        return lockTime;
    }
}
