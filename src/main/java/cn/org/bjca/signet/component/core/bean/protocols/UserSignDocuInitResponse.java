/*
 * Holds the gateway's reply that starts signing a document. Beyond the base response it carries a
 * group id, an algorithm name and the list of data items. It has getters only, so nothing in this
 * class sets these fields.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * A document to sign: its digest to sign and the algorithm.
 */
public class UserSignDocuInitResponse extends MsspResponseBase {

    private String signDataGroupId;

    private String signAlgo;

    private List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public String getSignAlgo() {
        return signAlgo;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }
}
