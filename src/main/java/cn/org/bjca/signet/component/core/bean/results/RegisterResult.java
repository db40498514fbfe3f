package cn.org.bjca.signet.component.core.bean.results;

/**
 * Registration result: the msspID of the registered user.
 */
public class RegisterResult extends SignetBaseResult {

    /**
     * Taken from USER_MSSPID by RegResultFactory, and null when the flow stored none.
     */
    private String msspID;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }
}
