/*
 * Reply bean that adds to MsspResponseBase one string-to-string map holding the user activation
 * result. The setter stores that map as given, not a copy.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ActiveUserResponse extends MsspResponseBase {

    private Map<String, String> userActiveResult;

    public Map<String, String> getUserActiveResult() {
        return userActiveResult;
    }

    public void setUserActiveResult(Map<String, String> userActiveResult) {
        this.userActiveResult = userActiveResult;
    }
}
