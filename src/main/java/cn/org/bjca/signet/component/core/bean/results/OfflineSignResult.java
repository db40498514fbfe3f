package cn.org.bjca.signet.component.core.bean.results;

/**
 * Offline signing result: the signature and the certificate that made it.
 */
public class OfflineSignResult extends SignetBaseResult {

    /**
     * fillSignData supplies an empty instance when none was stored, so both fields may be null.
     */
    private String signatrue;

    private String signCert;

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }
}
