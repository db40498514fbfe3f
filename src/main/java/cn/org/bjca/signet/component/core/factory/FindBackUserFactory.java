/*
 * A singleton turning the result of the user-recovery flow into a FindBackUserResult, read from
 * the shared result map before the map is cleared.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;

/**
 * Builds the result of recovering a user: USER_MSSPID.
 */
public class FindBackUserFactory {

    private static final FindBackUserFactory INSTANCE = new FindBackUserFactory();

    private FindBackUserFactory() {
    }

    public static FindBackUserFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the same USER_MSSPID key that registration reads, so both flows leave their user id
     * under one name; the id is null if the flow stored none.
     */
    public FindBackUserResult createFindBackUserResult() {
        FindBackUserResult result = SignetResultFactory.fill(new FindBackUserResult());
        result.setMsspID(SignetResultFactory.string("USER_MSSPID"));
        SignetResultFactory.clearData();
        return result;
    }
}
