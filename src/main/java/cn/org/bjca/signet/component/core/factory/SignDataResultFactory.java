/*
 * A singleton building the plain signing result from the shared result map, with no fields beyond
 * those that fillSignData sets.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.SignDataResult;

/**
 * Builds the signing result: USER_CERT, SIGN_DATA_JOB_ID, SIGN_DATA_LIST, OFFLINE_SIGN_RESULT.
 */
public class SignDataResultFactory {

    private static final SignDataResultFactory INSTANCE = new SignDataResultFactory();

    private SignDataResultFactory() {
    }

    public static SignDataResultFactory getInstance() {
        return INSTANCE;
    }

    /**
     * One call sets the error fields, certificate, job id, item list and offline part; clearData
     * then empties both maps and resets isUsing.
     */
    public SignDataResult createSigndataResult() {
        SignDataResult result = SignetResultFactory.fillSignData(new SignDataResult());
        SignetResultFactory.clearData();
        return result;
    }
}
