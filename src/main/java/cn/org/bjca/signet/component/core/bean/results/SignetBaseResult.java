package cn.org.bjca.signet.component.core.bean.results;

/**
 * Base of every result: the error code ("0x00000000" for success) and its message.
 */
public class SignetBaseResult {

    /**
     * Filled from ERR_CODE as text. It is null when the flow stored no code, and null is not
     * success.
     */
    private String errCode;

    private String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
