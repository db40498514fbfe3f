/*
 * Result of a signing call. It adds to SignetBaseResult a signDataJobId, an OfflineSignResult, a
 * cert string and a list of SignDataInfos. Every field has a plain getter and setter with no
 * checks, so each is null until set, and LoginResult inherits all of them.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

public class SignDataResult extends SignetBaseResult {


    private String signDataJobId;

    public String getSignDataJobId() {
        return signDataJobId;
    }

    public void setSignDataJobId(String signDataJobId) {
        this.signDataJobId = signDataJobId;
    }

    private OfflineSignResult offlineSignResult;

    private String cert;

    /**
     * Stored and returned by reference; it reads as null, not as an empty list, when never set.
     */
    private List<SignDataInfos> signDataInfos;

    public OfflineSignResult getOfflineSignResult() {
        return offlineSignResult;
    }

    public void setOfflineSignResult(OfflineSignResult offlineSignResult) {
        this.offlineSignResult = offlineSignResult;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
