package cn.org.bjca.signet.component.core.bean.results;

/**
 * Signing result of the PIN flow, with the PIN that signed.
 */
public class SignDataPinResult extends SignDataResult {

    /**
     * Set from USER_PIN by SignDataPinFactory, and null when none was stored.
     */
    private String pin;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
