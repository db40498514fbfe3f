package cn.org.bjca.sdk.core.inner.values;

/**
 * Which portal the certificates belong to: the doctors' or the public one.
 */
public enum CertEnvType {
    /**
     * valueOf needs the upper-case names exactly, for example "DOCTOR".
     */
    DOCTOR,
    MASS
}
