package cn.org.bjca.sdk.core.inner.bean;

/**
 * Temporary state of a flow kept by GlobalValue.
 */
public class TempBean {
}
