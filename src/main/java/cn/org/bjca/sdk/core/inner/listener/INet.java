package cn.org.bjca.sdk.core.inner.listener;

import cn.org.bjca.sdk.core.inner.bean.NetBean;

/**
 * Gets the portal's answer.
 */
public interface INet {
    /**
     * Callers use check() on the bean to tell success from failure.
     */
    void callback(NetBean netBean);
}
