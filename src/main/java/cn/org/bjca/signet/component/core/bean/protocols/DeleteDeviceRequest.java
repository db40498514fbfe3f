/*
 * Authenticated request that names one device by its deviceID.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class DeleteDeviceRequest extends MsspRequestAuthBase {

	private String deviceID;

	/**
	 * Calls the no-argument MsspRequestAuthBase constructor, so no access token is passed.
	 */
	public DeleteDeviceRequest() {
	}

	/**
	 * Passes the access token up to the MsspRequestAuthBase constructor.
	 */
	public DeleteDeviceRequest(String accessToken) {
		super(accessToken);
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
}
