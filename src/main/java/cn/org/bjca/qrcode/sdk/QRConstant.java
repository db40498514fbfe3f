/*
 * Shared constants: request codes, one-character template and algorithm ids that QRUtils compares
 * with the parsed header, error codes, and package names.
 */
package cn.org.bjca.qrcode.sdk;

public class QRConstant {
	
	/**请求二维码登陆*/
	public static final int QRCODE_LOGIN_REQUEST = 1001;
	/**请求二维码签名*/
	public static final int QRCODE_SIGN_REQUEST = 1002;
	/**请求Apk*/
	public static final int QRCODE_APK_REQUEST = 1003;
	
	/**请求安全Activity*/
	public static final int DOWNLOADCERT_REQUEST = 1000;
	public static final int DOWNLOADCERT_OK = 11;
	
    //模板id
	/**申请证书*/
	public static final String TEMPLATE_ID_DOWNLOADCERT = "a";
	/**二维码登陆*/
	public static final String TEMPLATE_ID_LOGIN = "b";
	/**二维码确认签名*/
	public static final String TEMPLATE_ID_SIGN = "c";
	
	//错误码
	/**二维码内容有问题*/
	public static final int QRCODE_ERROR = 2001;
	
	/**二维码验签失败*/
	public static final int QRCODE_VERIFY_ERROR = 2002;
	
	/**log定义*/
	public static final String TAG = "ERROR";
	
	/**设备厂商*/
	public static final String facID = "SoftWirelessImpl";
	
	//助手APP包名
	public static final String ASSISTANT_PACKAGENAME = "cn.org.bjca.wcert.assistant";
	public static final String ASSISTANT_APKNAME = "CertificateManagerBJCA";
	
	/**
	 * initQR treats any algorithm byte other than RSA_ALG as SM2.
	 */
	public static final String SM2_ALG = "2";
	public static final String RSA_ALG = "1";
}
