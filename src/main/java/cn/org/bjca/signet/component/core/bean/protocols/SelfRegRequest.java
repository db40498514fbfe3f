/*
 * Self-registration request built on MsspRequestBase. It carries an appId, a SelfRegUserInfo, a
 * channelId, an extDn string and a map of extra string entries. Each setter stores its argument as
 * given with no validation, and each getter returns that stored value, so an unset field reads as
 * null.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import cn.org.bjca.signet.component.core.bean.params.SelfRegUserInfo;

import java.util.Map;

public class SelfRegRequest extends MsspRequestBase {

	private String appId;

	private SelfRegUserInfo userInfo;

	private String channelId;

	private String extDn;
	
	/**
	 * Stored by reference, so later edits to the caller's map are visible through getExtMap.
	 */
	private Map<String, String> extMap;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public SelfRegUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(SelfRegUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getExtDn() {
		return extDn;
	}

	public void setExtDn(String extDn) {
		this.extDn = extDn;
	}

	public Map<String, String> getExtMap() {
		return extMap;
	}

	public void setExtMap(Map<String, String> extMap) {
		this.extMap = extMap;
	}
	
	
}
