/*
 * Serializable record of one signing job's output as four strings: job id, signature, business id
 * and certificate. It is collected in ResultEntity's signDatas list.
 */
package cn.org.bjca.signet.sdk;

import java.io.Serializable;

public class SignDataReturnInfo implements Serializable {


    /**
     * A fixed id lets serialized instances stay readable across compatible class changes instead
     * of failing on a recomputed id.
     */
    private static final long serialVersionUID = 1L;
    private String signDataJobID;
    private String signature;
    private String businessId;


    private String cert;


    public String getSignDataJobID() {
        return signDataJobID;
    }


    public void setSignDataJobID(String signDataJobID) {
        this.signDataJobID = signDataJobID;
    }


    public String getSignature() {
        return signature;
    }


    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }
}
