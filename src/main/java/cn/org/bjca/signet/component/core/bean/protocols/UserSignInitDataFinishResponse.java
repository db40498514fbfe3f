/*
 * Wraps the gateway's answer to finishing a sign job. Besides the base response it carries one
 * list of per-item results, which is null until it is set or filled.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import java.util.List;

/**
 * The gateway's results for each signed job.
 */
public class UserSignInitDataFinishResponse extends MsspResponseBase {

    private List<SignDataInfos> signDataInfos;

    public List<SignDataInfos> getSignDataInfos() {
        return signDataInfos;
    }

    public void setSignDataInfos(List<SignDataInfos> signDataInfos) {
        this.signDataInfos = signDataInfos;
    }
}
