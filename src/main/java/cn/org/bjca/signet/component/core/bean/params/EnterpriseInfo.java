/*
 * Holds five strings, NAME, ORG, GS, TAX and XY, each with a getter and setter named after its
 * upper-case field. Nothing is validated, and an unset field reads null.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class EnterpriseInfo
{
	private String NAME;
	private String ORG;
	private String GS;
	private String TAX;
	private String XY;
	
	//get set方法
	public String getNAME()
	{
		return this.NAME;
	}

	public void setNAME(String value)
	{
		this.NAME = value;
	}

	public String getORG()
	{
		return this.ORG;
	}

	public void setORG(String value)
	{
		this.ORG = value;
	}

	public String getGS()
	{
		return this.GS;
	}

	public void setGS(String value)
	{
		this.GS = value;
	}

	public String getTAX()
	{
		return this.TAX;
	}

	public void setTAX(String value)
	{
		this.TAX = value;
	}

	public String getXY()
	{
		return this.XY;
	}

	public void setXY(String value)
	{
		this.XY = value;
	}
}
