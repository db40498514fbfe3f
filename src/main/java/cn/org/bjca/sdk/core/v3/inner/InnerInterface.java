package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;

import cn.org.bjca.sdk.core.kit.YWXListener;

import java.util.List;

/**
 * The SDK's inner calls: contract signing of business ids, and the automatic signing.
 */
public interface InnerInterface {

    void signWithFirmId(Activity activity, String clientId, String firmId, List<String> businessIds, YWXListener listener);

    /**
     * Starts the automatic signing for the client; stopSignAuto takes the same arguments and ends
     * it.
     */
    void signForSignAuto(Activity activity, String clientId, String userName, String resultHash, YWXListener listener);

    void stopSignAuto(Activity activity, String clientId, String userName, String resultHash, YWXListener listener);
}
