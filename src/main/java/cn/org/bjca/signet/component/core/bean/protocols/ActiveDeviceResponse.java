/*
 * Carries the reply to a device activation: an access token, an app policy, a mobile number and an
 * msspID, on top of whatever MsspResponseBase holds. Each field is a plain string with a getter
 * and a setter that do no checks, so each stays null until it is set.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class ActiveDeviceResponse extends MsspResponseBase {

	private String accessToken;

	private String appPolicy;

	private String mobile;

    private String msspID;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAppPolicy() {
		return appPolicy;
	}

	public void setAppPolicy(String appPolicy) {
		this.appPolicy = appPolicy;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}
}
