package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * Base of the gateway's responses: errCode "0" for success, and its message.
 */
public class MsspResponseBase {

    /**
     * Only "0" means success; SignetWebReqAdapter treats a null code as a failure.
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
