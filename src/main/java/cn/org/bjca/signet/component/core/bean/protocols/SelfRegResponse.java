/*
 * Reply to self-registration that adds an msspID and an authCode string to MsspResponseBase; both
 * are null until their setters run.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class SelfRegResponse extends MsspResponseBase{

	private	String	msspID;
	private String authCode;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getMsspID() {
		return msspID;
	}

	public void setMsspID(String msspID) {
		this.msspID = msspID;
	}
}
