/*
 * Holds two optional strings, msspID and name, behind plain accessors; both stay null until set.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamUserRef
{

	private String msspID; // (string, optional): 证书上，User Reference的信息组成,

	private String name; // (string, optional): 证书上，User Reference的信息组成

	public String getMsspID()
	{
		return msspID;
	}

	public void setMsspID(String msspID)
	{
		this.msspID = msspID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
}
