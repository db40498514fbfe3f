/*
 * Carries the finished signatures of a sign job to the gateway. It adds the job's group id and the
 * list of signed items to the authenticated request base. Both fields stay null until their
 * setters are called.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * The signatures of a sign job.
 */
public class UserSignInitDataFinishRequest extends MsspRequestAuthBase {

    private String signDataGroupId;

    private List<SignDataInfos> signDataInfos;

    public String getSignDataGroupId() {
        return signDataGroupId;
    }

    public void setSignDataGroupId(String signDataGroupId) {
        this.signDataGroupId = signDataGroupId;
    }

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
