/*
 * A singleton that turns the shared result of an enterprise-seal picture query into an
 * EnterpriseSealImg, then clears the shared maps.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;

/**
 * Builds the picture of an enterprise seal: ENTERPRISE_SEAL_IMAGE.
 */
public class EnterpriseSealImgFactory {

    private static final EnterpriseSealImgFactory INSTANCE = new EnterpriseSealImgFactory();

    private EnterpriseSealImgFactory() {
    }

    public static EnterpriseSealImgFactory getInstance() {
        return INSTANCE;
    }

    /**
     * fill copies the error fields first. The picture is then read through string, so it arrives
     * as text, or as null when the key is absent.
     */
    public EnterpriseSealImg createEnterpriseSealImgResult() {
        EnterpriseSealImg result = SignetResultFactory.fill(new EnterpriseSealImg());
        result.setEnterpriseImage(SignetResultFactory.string("ENTERPRISE_SEAL_IMAGE"));
        SignetResultFactory.clearData();
        return result;
    }
}
