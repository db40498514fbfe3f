package cn.org.bjca.signet.component.core.interfaces;

/**
 * The bridge that the pages call as window.signet.transmit(reqBody, url, jType).
 */
public interface IWebView {

    /**
     * The page passes every argument, including jType, as a string.
     */
    void transmit(String reqBody, String url, String jType);
}
