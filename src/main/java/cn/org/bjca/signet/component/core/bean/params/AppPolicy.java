/*
 * Holds an application policy as plain properties: a device count limit, a list of CertPolicy
 * entries, channel ID strings, and a mobile live-check flag with its action text. The getters
 * return the stored list references themselves, so changes made through them change this object,
 * and both lists stay null until set.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.ArrayList;
import java.util.List;

public class AppPolicy
{
	private int maxDeviceCount;
	private ArrayList<CertPolicy> certPolicys;
	private List<String> CAChannelIds;
	private boolean mobileLiveCheck;
	private String liveCheckAction;


	public int getMaxDeviceCount()
	{
		return maxDeviceCount;
	}
	public void setMaxDeviceCount(int maxDeviceCount)
	{
		this.maxDeviceCount = maxDeviceCount;
	}
	public ArrayList<CertPolicy> getCertPolicys()
	{
		return certPolicys;
	}
	public void setCertPolicys(ArrayList<CertPolicy> certPolicys)
	{
		this.certPolicys = certPolicys;
	}

	public List<String> getCAChannelIds()
	{
		return CAChannelIds;
	}
	public void setCAChannelIds(List<String> channel_ids)
	{
		this.CAChannelIds = channel_ids;
	}
	public String getLiveCheckAction()
	{
		return liveCheckAction;
	}
	public void setLiveCheckAction(String liveCheckAction)
	{
		this.liveCheckAction = liveCheckAction;
	}
	public boolean isMobileLiveCheck()
	{
		return mobileLiveCheck;
	}
	public void setMobileLiveCheck(boolean mobileLiveCheck)
	{
		this.mobileLiveCheck = mobileLiveCheck;
	}

}
