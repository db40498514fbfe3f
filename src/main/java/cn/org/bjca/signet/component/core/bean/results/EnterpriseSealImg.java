/*
 * Result bean that adds one enterpriseImage string to SignetBaseResult; the string is null until
 * set and is stored as given.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class EnterpriseSealImg extends SignetBaseResult {

    /**
     * 企业印章
     */
    private String enterpriseImage;

    public String getEnterpriseImage() {
        return enterpriseImage;
    }

    public void setEnterpriseImage(String enterpriseImage) {
        this.enterpriseImage = enterpriseImage;
    }
}
