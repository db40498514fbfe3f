/*
 * Describes one certificate policy entry as six properties with plain accessors, including an id
 * next to the commented fields. All but keyLength are strings, so their allowed values are not
 * enforced here, and keyLength reads 0 when it was never set.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CertPolicy
{
	private String certGenType;	//证书生成类型
	private String algoPolicy;	//证书算法类型
	private int keyLength;	//证书密钥长度
	private String signType;	//签名类型
	private String usePINPolicy;	//pin码使用策略
	private String id;


	public String getCertGenType()
	{
		return certGenType;
	}
	public void setCertGenType(String certGenType)
	{
		this.certGenType = certGenType;
	}
	public String getAlgoPolicy()
	{
		return algoPolicy;
	}
	public void setAlgoPolicy(String algoPolicy)
	{
		this.algoPolicy = algoPolicy;
	}
	public int getKeyLength()
	{
		return keyLength;
	}
	public void setKeyLength(int keyLength)
	{
		this.keyLength = keyLength;
	}
	public String getSignType()
	{
		return signType;
	}
	public void setSignType(String signType)
	{
		this.signType = signType;
	}
	public String getUsePINPolicy()
	{
		return usePINPolicy;
	}
	public void setUsePINPolicy(String usePINPolicy)
	{
		this.usePINPolicy = usePINPolicy;
	}

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
}
