/*
 * Holds two strings, sm2PubKey and sm2Parame, each with a plain getter and setter; neither value
 * is checked or converted.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CertParamSm2
{
	private String sm2PubKey;
	private String sm2Parame;

	public String getSm2PubKey()
	{
		return sm2PubKey;
	}

	public void setSm2PubKey(String sm2PubKey)
	{
		this.sm2PubKey = sm2PubKey;
	}

	public String getSm2Parame()
	{
		return sm2Parame;
	}

	public void setSm2Parame(String sm2Parame)
	{
		this.sm2Parame = sm2Parame;
	}

}
