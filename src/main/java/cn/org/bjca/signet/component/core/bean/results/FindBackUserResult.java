/*
 * Result bean that adds one msspID string to SignetBaseResult; it is null until set.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class FindBackUserResult extends SignetBaseResult {

    private String msspID;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }
}
