/*
 * A singleton that copies a document-info flow's results out of the shared result map into a
 * DocuInfoResult, then ends the flow by clearing the map.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;

/**
 * Builds the document info: DOCU_URL, DOCU_STATUS, DOCU_LOCATION, DOCU_SIGN_IMAGE.
 */
public class DocuInfoFactory {

    private static final DocuInfoFactory INSTANCE = new DocuInfoFactory();

    private DocuInfoFactory() {
    }

    public static DocuInfoFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each value goes through string, so a non-string entry becomes its String.valueOf text and an
     * absent key stays null. All four reads happen before clearData empties the map.
     */
    public DocuInfoResult createDocuInfoResult() {
        DocuInfoResult result = SignetResultFactory.fill(new DocuInfoResult());
        result.setDocuURL(SignetResultFactory.string("DOCU_URL"));
        result.setDocuStatus(SignetResultFactory.string("DOCU_STATUS"));
        result.setLocation(SignetResultFactory.string("DOCU_LOCATION"));
        result.setPersionSingImage(SignetResultFactory.string("DOCU_SIGN_IMAGE"));
        SignetResultFactory.clearData();
        return result;
    }
}
