/*
 * A singleton building the enterprise-seal summary from the shared result map, a name and a list
 * of seals, after which the map is cleared and the flow ends.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;

import java.util.List;

/**
 * Builds the enterprise and its seals: ENTERPRISE_NAME, ENTERPRISE_SEAL_LIST.
 */
public class EnterpriseSealBaseFactory {

    private static final EnterpriseSealBaseFactory INSTANCE = new EnterpriseSealBaseFactory();

    private EnterpriseSealBaseFactory() {
    }

    public static EnterpriseSealBaseFactory getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public EnterpriseSealBaseInfo createEnterpriseSealBaseResult() {
        EnterpriseSealBaseInfo result = SignetResultFactory.fill(new EnterpriseSealBaseInfo());
        result.setEnterpriseName(SignetResultFactory.string("ENTERPRISE_NAME"));
        // The stored list object itself is passed on through an unchecked cast. Clearing the map
        // afterwards removes only the map's reference to it, not the list's items.
        result.setList((List<EnterpriseSeal>) SignetResultFactory.resultMap.get("ENTERPRISE_SEAL_LIST"));
        SignetResultFactory.clearData();
        return result;
    }
}
