/*
 * Result bean that wraps one EnterpriseResultInfo object on top of SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;

public class EnterpriseSealTotalInfo extends SignetBaseResult{
    /**
     * The getter returns the same object that was set, so changes made to it are shared with the
     * code that set it.
     */
    private EnterpriseResultInfo enterPriseResultInfo;

    public EnterpriseResultInfo getEnterPriseResultInfo() {
        return enterPriseResultInfo;
    }

    public void setEnterPriseResultInfo(EnterpriseResultInfo enterPriseResultInfo) {
        this.enterPriseResultInfo = enterPriseResultInfo;
    }
}
