/*
 * String constants for result statuses, mostly as pairs of a code and a matching _MSG text in
 * Chinese, with no behaviour of their own.
 */
package cn.org.bjca.signet.sdk;

public class ResultCode {

    /**
     * Success is "0000". The error codes use "E" followed by four digits, from E0001 to E0012 with
     * some numbers skipped.
     */
    public final static String SERVICE_SUCCESS = "0000";
    public final static String SERVICE_SUCCESS_MSG = "操作成功";

    public final static String SERVICE_SIGN_ERROR = "E0001";
    public final static String SERVICE_SIGN_ERROR_MSG = "签名错误";

    public final static String SERVICE_NO_CERT = "E0003";
    public final static String SERVICE_NO_CERT_MSG = "您尚未注册";

    public final static String SERVICE_REG_ERROR = "E0004";
    public final static String SERVICE_REG_ERR_MSG = "证书生成失败";

    public final static String SERVICE_SET_SIGN_ERROR = "E0005";
    public final static String SERVICE_SET_SIGN_ERROR_MSG = "签名设置失败";

    public final static String SERVICE_OPER_CANCEL = "E0006";
    public final static String SERVICE_OPER_CANCEL_MSG = "用户取消操作";

    public final static String SERVICE_QRCODE_ERROR = "E0007";
    public final static String SERVICE_QRCODE_ERROR_MSG = "二维码格式错误";

    public final static String SERVICE_QRCODE_PERMISSION_ERROR = "E0008";
    public final static String SERVICE_QRCODE_PERMISSION_ERROR_MSG = "二维码权限错误";

    public final static String SERVICE_FINGER_DEVICE_FAIL = "E0009";
    public final static String SERVICE_FINGER_DEVICE_FAIL_MSG = "设备不支持指纹功能";

    public final static String SERVICE_PARAM_NULL_ERROR = "E0010";
    public final static String SERVICE_PARAM_NULL_ERROR_MSG = "参数不能为空";

    /**
     * This code has no matching message constant.
     */
    public final static String SERVICE_ENTER_SEAL_ERROR = "E0011";

    public final static String SERVICE_REQ_OFFLINE_CERT_ERROR = "E0012";
    public final static String SERVICE_REQ_OFFLINE_CERT_MSG = "离线证书申请失败";

    /**
     * In this fingerprint group the code constant holds the same text as its message. The last two
     * entries are success messages with no code.
     */
    public final static String SERVICE_FINGER_SET_FAIL = "指纹设置失败";
    public final static String SERVICE_FINGER_SET_FAIL_MSG = "指纹设置失败";
    public final static String SERVICE_FINGER_SET_SUCCESS_MSG = "指纹设置成功";
    public final static String SERVICE_FINGER_CANCEL_SUCCESS_MSG = "指纹取消成功";


}
