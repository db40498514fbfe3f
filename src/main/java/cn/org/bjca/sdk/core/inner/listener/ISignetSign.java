package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

/**
 * Gets the result of signing through signet: with the kept PIN, or with the PIN the user typed.
 */
public interface ISignetSign {
    /**
     * This is called when the kept PIN was used and no signet screen was shown.
     */
    void signDataWithPinCallBack(SignDataPinResult signDataResult);

    /**
     * This is called after signet's own PIN screen has ended.
     */
    void signDataPinResult(SignDataPinResult signDataResult);
}
