package cn.org.bjca.sdk.core.bean;

/**
 * The result of a certificate operation.
 */
public class CertResultBean extends ResultBean {

    /**
     * Only status and message are set; the other ResultBean fields stay null.
     */
    public CertResultBean(String status, String message) {
        super(status, message);
    }
}
