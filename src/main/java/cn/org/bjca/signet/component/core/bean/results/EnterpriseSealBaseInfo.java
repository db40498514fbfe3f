/*
 * Result bean that pairs an enterprise name with a list of EnterpriseSeal entries, on top of
 * SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;

import java.util.List;

public class EnterpriseSealBaseInfo extends SignetBaseResult {

    private String enterpriseName;

    /**
     * Stored and returned by reference; it is null, not an empty list, until setList is called.
     */
    private List<EnterpriseSeal> list;

    public List<EnterpriseSeal> getList() {
        return list;
    }

    public void setList(List<EnterpriseSeal> list) {
        this.list = list;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
