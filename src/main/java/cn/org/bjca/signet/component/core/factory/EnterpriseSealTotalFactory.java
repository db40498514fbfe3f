/*
 * A singleton that wraps the enterprise result object left in the shared map into an
 * EnterpriseSealTotalInfo, then clears the maps so the next flow may start.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;

/**
 * Builds the enterprise's seals with their pictures: ENTERPRISE_RESULT_INFO.
 */
public class EnterpriseSealTotalFactory {

    private static final EnterpriseSealTotalFactory INSTANCE = new EnterpriseSealTotalFactory();

    private EnterpriseSealTotalFactory() {
    }

    public static EnterpriseSealTotalFactory getInstance() {
        return INSTANCE;
    }

    public EnterpriseSealTotalInfo createEnterpriseTotalInfo() {
        EnterpriseSealTotalInfo result = SignetResultFactory.fill(new EnterpriseSealTotalInfo());
        // This is a plain cast, not a string read, so the entry must be an EnterpriseResultInfo or
        // null. Otherwise a ClassCastException is thrown before clearData runs, and the maps stay
        // filled.
        result.setEnterPriseResultInfo((EnterpriseResultInfo) SignetResultFactory.resultMap.get("ENTERPRISE_RESULT_INFO"));
        SignetResultFactory.clearData();
        return result;
    }
}
