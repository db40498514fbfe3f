/*
 * Holds the reply that opens a sign job: a group id, how to sign (algorithm policy, sign type,
 * data type), a free memo and the list of items to sign. All of it is exposed through getters
 * only.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * A sign job to sign: its data and how to sign it.
 */
public class UserSignInitResponse extends MsspResponseBase {

    private String signDataGroupId;

    private String algoPolicy;

    private String signType;

    private String dataType;

    /**
     * Free text from the gateway; nothing in this class reads or checks it.
     */
    private String memo;

    private List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public String getAlgoPolicy() {
        return algoPolicy;
    }

    public String getSignType() {
        return signType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMemo() {
        return memo;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }
}
