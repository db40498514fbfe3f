/*
 * A singleton producing the handwritten-signature result from the shared result map, then clearing
 * the map to close the flow.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;

/**
 * Builds the handwritten signature result: SIGN_IMAGE.
 */
public class SetSignImageFactory {

    private static final SetSignImageFactory INSTANCE = new SetSignImageFactory();

    private SetSignImageFactory() {
    }

    public static SetSignImageFactory getInstance() {
        return INSTANCE;
    }

    /**
     * SIGN_IMAGE is read through string, so a stored value of another type comes back as its
     * String.valueOf text, and a missing key gives null.
     */
    public SignImageResult createSetSignImageResult() {
        SignImageResult result = SignetResultFactory.fill(new SignImageResult());
        result.setSignImageSrc(SignetResultFactory.string("SIGN_IMAGE"));
        SignetResultFactory.clearData();
        return result;
    }
}
