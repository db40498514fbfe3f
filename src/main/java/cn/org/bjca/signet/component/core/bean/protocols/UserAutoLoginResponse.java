/*
 * Reply bean for an automatic login. It adds a user name, a sign image string and an access token
 * to MsspResponseBase. Each field is a plain string with a getter and a setter and no checks, so
 * an unset field reads as null.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class UserAutoLoginResponse extends MsspResponseBase {

    private String userName; 
    
    private String signImage;
    
    private String accessToken;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSignImage() {
		return signImage;
	}

	public void setSignImage(String signImage) {
		this.signImage = signImage;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
