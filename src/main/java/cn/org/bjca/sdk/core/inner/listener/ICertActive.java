package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.sdk.core.inner.bean.CertActiveBean;

/**
 * Gets the outcome of a certificate activation.
 */
public interface ICertActive {
    /**
     * Both get the same bean type: success reads the ids, failure reads status and message.
     */
    void success(CertActiveBean data);

    void failure(CertActiveBean data);
}
