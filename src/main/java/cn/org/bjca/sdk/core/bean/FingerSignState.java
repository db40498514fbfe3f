package cn.org.bjca.sdk.core.bean;

/**
 * Whether signing with the fingerprint is on.
 */
public enum FingerSignState {
    /**
     * The constant names are lower case, so name() and valueOf use "on" and "off" exactly.
     */
    on,
    off
}
