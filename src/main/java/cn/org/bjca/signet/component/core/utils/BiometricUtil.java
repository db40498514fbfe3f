package cn.org.bjca.signet.component.core.utils;

import android.os.CancellationSignal;

/**
 * The fingerprint check in progress, which the fingerprint dialog cancels when it closes.
 */
public class BiometricUtil {

    /**
     * Each fingerprint dialog replaces it, and a successful check sets it back to null.
     */
    public static CancellationSignal signal;
}
