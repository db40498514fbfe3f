package cn.org.bjca.sdk.core.inner.listener;

/**
 * Gets the outcome of a fingerprint check.
 */
public interface IFingerprint {
    void success();

    void cancel();

    /**
     * FingerprintDialog passes the platform's error code and text from onAuthenticationError.
     */
    void failure(int reason, String msg);

    void disable();
}
