/*
 * A singleton building the PIN signing result: the common signing fields through fillSignData plus
 * the PIN, after which the maps are cleared.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;

/**
 * Builds the result of signing with a PIN: the signing result and USER_PIN.
 */
public class SignDataPinFactory {

    private static final SignDataPinFactory INSTANCE = new SignDataPinFactory();

    private SignDataPinFactory() {
    }

    public static SignDataPinFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The PIN must be read before clearData, because afterwards string would find the map empty
     * and return null.
     */
    public SignDataPinResult createSignDataPinResult() {
        SignDataPinResult result = SignetResultFactory.fillSignData(new SignDataPinResult());
        result.setPin(SignetResultFactory.string("USER_PIN"));
        SignetResultFactory.clearData();
        return result;
    }
}
