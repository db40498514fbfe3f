package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * Base of the versioned gateway requests of a logged-in user.
 */
public class MsspRequestAuthBase extends MsspRequestBase {

    /**
     * Leaves the token null until setAccessToken is called.
     */
    public MsspRequestAuthBase() {
    }

    public MsspRequestAuthBase(String accessToken) {
        setAccessToken(accessToken);
    }
}
