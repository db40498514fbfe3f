package cn.org.bjca.signet.component.core.factory;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;

/**
 * Builds the result of logging in by signing, as a signing result.
 */
public class LoginResultFactory {

    private static final LoginResultFactory INSTANCE = new LoginResultFactory();

    private LoginResultFactory() {
    }

    public static LoginResultFactory getInstance() {
        return INSTANCE;
    }

    public LoginResult createLoginResult() {
        // Filled exactly like a signing result, including an empty OfflineSignResult when none was
        // stored.
        LoginResult result = SignetResultFactory.fillSignData(new LoginResult());
        SignetResultFactory.clearData();
        return result;
    }
}
