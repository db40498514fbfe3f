package cn.org.bjca.signet.component.core.exceptions;

/**
 * A failure of the core component, with its error code (such as "0x12200000") when the thrower
 * knows it.
 */
public class SignetApiException extends Exception {

    /**
     * Null when built with the message alone, so callers cannot count on a code.
     */
    private String errCode;

    public SignetApiException(String msg) {
        super(msg);
    }

    public SignetApiException(String errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
