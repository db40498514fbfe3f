/*
 * Builds the full endpoint addresses for the signing service by appending fixed relative paths to
 * one base URL held in a process-wide singleton. initContext keeps the application context and
 * derives the base URL from the environment type stored in GlobalValue. Each getter concatenates
 * that base with its path at call time, so later calls see any change to the base. Two getters
 * choose their path from GlobalValue's certificate environment type. initContext must run with a
 * non-null context before any getter is used, or the base is still null.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.values.EnvCheck;
import cn.org.bjca.sdk.core.values.EnvType;

public class ApiUrls {
	/**
	 * volatile so that a thread reading the field outside the lock in getInstance sees a fully
	 * constructed object.
	 */
	private static volatile ApiUrls instance;
	private EnvType envType;
	private String baseUrl;
	/**
	 * Holds the application context rather than the caller's, so the singleton does not keep an
	 * Activity alive; setEnvType reuses it to rebuild the base URL.
	 */
	private Context context;
	private ApiUrls() {

	}

	/**
	 * The instance is created inside the lock after a second null check, so two threads arriving
	 * together share one.
	 */
	public static ApiUrls getInstance() {
		if (instance == null) {
			synchronized (ApiUrls.class) {
				if (instance == null) {
					instance = new ApiUrls();
				}
			}
		}
		return instance;
	}
	//设置环境类型并重新初始化地址
	public void setEnvType(EnvType envType){
		this.envType = envType;
		// If initContext has never run with a non-null context, context is null here and the call
		// returns at once, leaving baseUrl unchanged; initContext reads the environment type from
		// GlobalValue.
		initContext(context);
	}
	public ApiUrls initContext(Context ctx){
		// A null context is ignored: the stored context and base URL stay as they were, and the
		// singleton is still returned so calls can be chained.
		if (ctx == null) {
			return instance;
		}
		context = ctx.getApplicationContext();
		setBaseUrl(EnvCheck.getUrlByEnvType(GlobalValue.getInstance().getEnvType()));
		return instance;
	}

	private String setBaseUrl(String url) {
		baseUrl = url;
        return baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * 批量获取签名请求信息
	 *
	 * @return
	 */
	public String getBatchGetSignRequestInfoUrl() {
		// Paths carry no leading slash and are joined by plain concatenation, so any separator has
		// to come from the base URL; while the base is still null the result begins with the text
		// "null".
		String url = getBaseUrl() + "am/v3/recipe/batchGetSignRequestInfo";
		return url;
	}

	/**
	 * 获取签名请求信息
	 *
	 * @return
	 */
	public String getSignRequestUrl() {
		String url = getBaseUrl() + "am/v3/forward/signRequest";
		return url;
	}

	/**
	 * 批量同步签名数据
	 *
	 * @return
	 */
	public String getBatchSynSignedDataUrl() {
		String url = getBaseUrl() + "am/v3/recipe/batchSynSignedData";
		return url;
	}

	/**
	 * 同步已签名数据
	 *
	 * @return
	 */
	public String getSynSignedByBusinessIdUrl() {
		String url = getBaseUrl() + "am/v3/forward/synSignedByBusinessId";
		return url;
	}

	/**
	 * 批量同步已签名数据
	 *
	 * @return
	 */
	public String getBatchSynSignedBusinessIdUrl() {
		String url = getBaseUrl() + "am/v3/recipe/batchSynSignedBusinessId";
		return url;
	}

	/**
	 * 获取用户证书信息
	 *
	 * @return
	 */
	public String getUserAuthSignUrl() {
		String url = getBaseUrl() + "am/v3/doctor/getUserAuthSign";
		return url;
	}

	/**
	 * 上传用户证书数据
	 *
	 * @return
	 */
	public String getAuthenticationUrl() {
		String url = getBaseUrl() + "am/v3/bjca/authentication";
		return url;
	}

	/**
	 * 获取用户信息
	 *
	 * @return
	 */
	public String getUserInfoUrl() {
		// The MASS certificate environment uses the user-centre endpoint, and any other type,
		// including the default DOCTOR, uses the doctor endpoint; e.g. base B with MASS gives B +
		// "am/v3/userCenter/user/getUserInfo".
		String path = (GlobalValue.getInstance().getCertEnvType() == CertEnvType.MASS)?
				"am/v3/userCenter/user/getUserInfo":"am/v3/doctor/getDoctorBaseInfo";
		String url = getBaseUrl() + path;
		return url;
	}

	/**
	 * 设置头像或绑定签章
	 *
	 * @return
	 */
	public String getSetHeadImageOrBindStampUrl() {
		// Uses the same MASS switch as getUserInfoUrl: under MASS it sets a head image through the
		// user centre, and under every other type it binds a stamp.
		String path = (GlobalValue.getInstance().getCertEnvType() == CertEnvType.MASS)?
				"am/v3/userCenter/user/setHeadImage":"am/v3/doctor/stamp/bind";
		String url = getBaseUrl() + path;
		return url;
	}

	/**
	 * 自己签名
	 *
	 * @return
	 */
	public String getSelfSignAuthSignUrl() {
		String url = getBaseUrl() + "am/v3/selfSign/authSign";
		return url;
	}

	/**
	 * 自己签名——确认签名记录
	 * @return
	 */
	public String getSelfSignSureUrl() {
		String url = getBaseUrl() + "am/v3/selfSign/sure";
		return url;
	}

	/**
	 * 自己签名——取消签名记录
	 * @return
	 */
	public String getSelfSignQuitUrl() {
		String url = getBaseUrl() + "am/v3/selfSign/quit";
		return url;
	}

	/**
	 * 获取自己签名信息
	 *
	 * @return
	 */
	public String getSelfSignInfoUrl() {
		String url = getBaseUrl() + "am/v3/selfSign/getSelfSignInfo";
		return url;
	}

	/**
	 * 获取短信验证码
	 *
	 * @return
	 */
	public String getSmsVerifyCodeUrl() {
		String url = getBaseUrl() + "am/v3/userCenter/account/getSMSVerifyCode";
		return url;
	}

	/**
	 * 更新授权证书
	 * @return
	 */
	public String getUpdateAuthorizeCertUrl() {
		String url = getBaseUrl() + "am/v3/doctor/cert/updateAuthorizeCert";
		return url;
	}

	/**
	 * 调用该方法获取签名信息（账号登录，授权方式）
	 * @return
	 */
	public String getRecipeAuthorizeSignUrl() {
		String url = getBaseUrl() + "am/v3/recipe/authorizeSign";
		return url;
	}

	/**
	 * 获取签名信息（扫码，授权方式）
	 * @return
	 */
	public String getForwardAuthorizeSignUrl() {
		String url = getBaseUrl() + "am/v3/forward/authorizeSign";
		return url;
	}

	/**
	 * 授权方式认证
	 * @return
	 */
	public String getAuthorizeAuthenticationUrl() {
		String url = getBaseUrl() + "am/v3/bjca/authorize/authentication";
		return url;
	}

	/**
	 * 验证pin
	 * @return
	 */
	public String getVerifyPinUrl() {
		String url = getBaseUrl() + "am/v3/doctor/cert/verifyPin";
		return url;
	}

	/**
	 * 自己签名——确认签名记录（授权方式）
	 * @return
	 */
	public String getSelfSignAuthorizeSureUrl() {
		String url = getBaseUrl() + "am/v3/selfSign/authorize/sure";
		return url;
	}
}
