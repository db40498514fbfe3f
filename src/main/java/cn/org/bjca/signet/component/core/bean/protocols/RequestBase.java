package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * Base of the gateway's requests: the access token of the logged-in user.
 */
public class RequestBase {

    /**
     * Null until set; the no-argument constructors leave it that way.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
