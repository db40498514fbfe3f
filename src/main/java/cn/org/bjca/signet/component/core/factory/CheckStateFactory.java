/*
 * A singleton that turns the shared result map left by the key-state flow into a UserStateResult,
 * then clears that map.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

/**
 * Builds the key state result: USER_STATE.
 */
public class CheckStateFactory {

    private static final CheckStateFactory INSTANCE = new CheckStateFactory();

    private CheckStateFactory() {
    }

    public static CheckStateFactory getInstance() {
        return INSTANCE;
    }

    /**
     * ERR_CODE, ERR_MSG and USER_STATE are read before clearData, since clearing first would leave
     * them all null; a missing key gives null. clearData also resets isUsing, which ends the flow.
     */
    public UserStateResult createStateResult() {
        UserStateResult result = SignetResultFactory.fill(new UserStateResult());
        result.setUserStateCode(SignetResultFactory.string("USER_STATE"));
        SignetResultFactory.clearData();
        return result;
    }
}
