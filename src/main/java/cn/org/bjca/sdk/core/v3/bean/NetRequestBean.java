package cn.org.bjca.sdk.core.v3.bean;

/**
 * Base of the requests posted to the portal as JSON.
 */
public class NetRequestBean {
}
