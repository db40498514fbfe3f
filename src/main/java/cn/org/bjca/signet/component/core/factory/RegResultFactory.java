/*
 * A singleton that gives the registration flow its RegisterResult from the shared result map, then
 * clears that map.
 */
package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;

/**
 * Builds the registration result: USER_MSSPID.
 */
public class RegResultFactory {

    private static final RegResultFactory INSTANCE = new RegResultFactory();

    private RegResultFactory() {
    }

    public static RegResultFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the error fields and then the user id, in that order; clearData afterwards also sets
     * isUsing back to false.
     */
    public RegisterResult createRegResult() {
        RegisterResult result = SignetResultFactory.fill(new RegisterResult());
        result.setMsspID(SignetResultFactory.string("USER_MSSPID"));
        SignetResultFactory.clearData();
        return result;
    }
}
