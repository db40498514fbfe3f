/*
 * Shared integer and string codes for activity request codes, sign-data error states, request
 * results, intent extra keys and URL kinds. QR_ANALYZE_ERROR is parsed from
 * ErrorCode.QR_VERIFY_ERROR when this class initializes, so a non-numeric value there makes
 * loading the class fail.
 */
package cn.org.bjca.sdk.core.values;

import cn.org.bjca.sdk.core.inner.values.ErrorCode;

public class ConstantParams {

    //qr
    public final static int ACTIVITY_SIGN_DATA = 2010;
    public final static int ACTIVITY_QR_OAUTH = 2011;//扫码认证
    public final static int ACTIVITY_QR_SIGN = 2012;//扫码签名

    //scan parsing error
    public static final int QR_ANALYZE_ERROR = Integer.parseInt(ErrorCode.QR_VERIFY_ERROR);

    //signData错误
    public static final int SIGN_NOT_CERT = 1001;//未申请证书
    public static final int SIGN_NOT_STAMP = 1002;//未设置印章
    public static final int SIGN_NULL_PARAMS = 1003;//空参数
    public static final int PERMISSION_REFUSE = 1004;//权限被拒绝
    public static final int SIGN_STATE_CHECK_OK = 1005;
    public static final int BATCH_COUNT_ERROR = 1006;


    //request success
    public final static String SUCCESS = "0";
    /**
     * Integer form of the same zero code that SUCCESS holds as text, for comparing int results.
     */
    public final static int CALL_SUCCESS = 0;


    //request faild
    public final static String FAILURE = "-1";

    /**
     * Same text as SUCCESS, so either constant matches a "0" result.
     */
    public final static String REQUEST_RESULT_SUCCESS = "0";

    //intent key
    public static final String KEY_SIGN_BACK = "signBack";
    public static final String KEY_OAUTH_BACK = "oauthBack";
    public static final String KEY_OAUTH_RESULT = "oauthResult";

    /**
     * Consecutive ids from 0 to 4; a new kind needs a value not already used here.
     */
    public final static class UrlType {

        public static final int INDEX = 0x00;
        public static final int CERT_DOWN = 0x01;
        public static final int CERT_BACK = 0x02;
        public static final int STAMP_SET = 0x03;
        public static final int CERT_UPDATE = 0x04;

    }

}
