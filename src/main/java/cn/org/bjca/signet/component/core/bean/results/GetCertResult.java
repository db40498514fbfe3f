/*
 * Result bean that holds a HashMap from CertType to a string. Map keys are unique, so there is at
 * most one string for each certificate type.
 */
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.signet.component.core.enums.CertType;

import java.util.HashMap;

public class GetCertResult extends SignetBaseResult {
    private HashMap<CertType, String> userCertMap;

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }
}
