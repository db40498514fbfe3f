/*
 * Defines the SDK's result codes as string constants and normalises some raw codes into them.
 * Local client codes are short numeric strings, while server-side codes take a group-"x"-number
 * form. getErrorCode maps a few raw values onto the SDK's own constants. getErrorCodeList uses
 * reflection to gather every public String constant into a cached list.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ErrorCode implements Serializable {

    /**
     * Filled once by getErrorCodeList and reused afterwards; because it is protected rather than
     * public, getFields does not pick it up.
     */
    protected static List<String> mErrorCodeList;

    /**
     * 0		        客户端内部成功码
     * 0x11000001	    用户取消
     * 1001             本地不存在证书
     * 2001             网络错误
     * 2002             二维码验证失败
     * 1002             未设置签章
     * 1003             参数为空
     * 1004             权限不足
     * 1006             批量签名个数不符合限制
     * 1007             证书更新时间未到
     * 1008             免密时间配置异常
     * 1009             手机号异常
     * * 1011             指纹签名已经开启
     * * 1012             指纹签名已经关闭
     * 1013             重置pin成功
     */
    public static final String SUCCESS = "0";
    /**
     * The raw cancel code "0x11000001" listed above comes out of getErrorCode as this value.
     */
    public static final String CANCEL = "3000";
    public static final String CERT_NOT_EXISTS_LOCAL = "1001";
    public static final String SIGN_NOT_STAMP = "1002";
    public static final String PARAMS_NULL = "1003";
    public static final String PERMISSION_REFUSE = "1004";
    public static final String BATCH_COUNT_ERROR = "1006";
    public static final String CERT_UPDATE_TIME_NOT_ALLOW = "1007";//证书更新时间未到
    public static final String PIN_KEEP_DAY_ERROR = "1008";//免密时间配置异常
    public static final String PHONE_ERROR = "1009";//手机号异常
    public static final String ERROR_NET = "2001";
    public static final String QR_VERIFY_ERROR = "2002";
    public static final String FINGER_SIGN_STATE_ON = "1011";//指纹签名已经开启
    public static final String FINGER_SIGN_STATE_OFF = "1012";//指纹签名已经关闭
    public static final String PIN_RESET_SUCCESS = "1013";//重置pin成功

    /**
     * 002x033	CA	    证书已被注销
     * 002x039	CA	    证书因其它原因不可用
     * 002x064	CA	    证书数量不足，客户端还可签名X个（ X指客户端剩余签名个数）
     * 002x065	CA	    该用户不在客户端
     */
    public static final String ERROR_INNER = "007x001";
    public static final String CERT_INVALID = "004x030";        //签章失效
    public static final String CERT_BE_CANCEL = "002x033";      //证书已被注销
    public static final String CERT_BE_OTHER = "002x039";       //证书因其它原因不可用
    public static final String CLIENT_CERT_SERVER_NOT_ENOUGH = "002x064";   //证书数量不足
    public static final String USER_NOT_IN_CLIENT = "002x065"; //该用户不在客户端

    /*
     * 0x00000000	    操作成功
     */
    public static final String SERVER_OUT_NUMBER = "005x017";


    /*
     * 003x070	3	数据状态错误
     * 003x072	3	数据不是本人
     * 003x081	3	数据不存在
     */
    public static final String DATA_STATE_ERROR = "003x070";   //数据状态错误
    public static final String DATA_NOT_SELF = "003x072";         //数据不是本人
    public static final String DATA_NOT_EXISTS = "003x081";      //数据不存在

    /*
     * 004x001	CA	系统内部错误
     * 004x007	CA	证书不存在
     * 004x009	CA	证书已经被销毁
     * 004x030	CA	签章失效
     */
    public static final String CERT_ERROR = "004x001";     //系统内部错误
    public static final String CERT_NOT_EXISTS = "004x007";    //证书不存在
    public static final String CERT_BE_STOP = "004x009";       //证书已销毁
    public static final String CERT_ERROR_BAC = "004x021";   //证书错误(bac），按CERT_ERROR处理

    /**
     * Only three inputs change: "004x021" becomes "004x001", "0x11000001" becomes "3000" and
     * "0x00000000" becomes "0". Anything else, null included, comes back as given, because
     * TextUtils.equals is null-safe.
     */
    public static String getErrorCode(String errorCode) {
        if (TextUtils.equals(errorCode, CERT_ERROR_BAC)) {
            return CERT_ERROR;
        } else if (TextUtils.equals(errorCode, "0x11000001")) {
            return CANCEL;
        } else if (TextUtils.equals(errorCode, "0x00000000")) {
            return SUCCESS;
        } else {
            return errorCode;
        }
    }


    /**
     * synchronized so that concurrent first calls build the list only once; later calls return the
     * same list instance.
     */
    protected synchronized static List getErrorCodeList() {
        if (mErrorCodeList == null) {
            mErrorCodeList = new ArrayList<>();
            // getFields returns only public fields, so every public code constant is read; the JVM
            // guarantees no field order, so the list order is not fixed.
            Field[] fields = ErrorCode.class.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field f = fields[i];
                try {
                    // For a static field the argument to get is ignored; any public field whose
                    // value is not a String fails the check below and is skipped.
                    Object obj = f.get(ErrorCode.class);
                    if (obj instanceof String) {
                        String errorcode = (String) obj;
                        mErrorCodeList.add(errorcode);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


            }
        }
        return mErrorCodeList;
    }

}
