package cn.org.bjca.signet.component.core.bean.results;

import java.util.HashMap;

/**
 * The subject fields of a certificate, such as CN and O.
 */
public class AnalyzeCertResult extends SignetBaseResult {

    /**
     * Declared as HashMap, so the setter accepts no other Map type.
     */
    private HashMap<String, String> infoMap;

    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }
}
