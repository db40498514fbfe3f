/*
 * Request bean that adds two things to RequestBase: a map of certificate parameters and an
 * encPin4Back string.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

import java.util.Map;

public class ActiveUserRequest extends RequestBase{
    /**
     * The setter stores the caller's map itself, not a copy, so later edits to that map show
     * through getCertParams.
     */
    private Map<String, String> certParams;
    private String encPin4Back;

	public Map<String, String> getCertParams() {
		return certParams;
	}

	public void setCertParams(Map<String, String> certParams) {
		this.certParams = certParams;
	}

	public String getEncPin4Back() {
		return encPin4Back;
	}

	public void setEncPin4Back(String encPin4Back) {
		this.encPin4Back = encPin4Back;
	}
}
