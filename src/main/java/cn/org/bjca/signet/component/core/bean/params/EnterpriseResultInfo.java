/*
 * Serializable holder for a gongsiname string and a list of EnterPriseImage values, both stored
 * and returned as given.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;
import java.util.List;

public class EnterpriseResultInfo implements Serializable
{

	/**
	 * Fixed at 1L, so serialized forms stay compatible while the field set is kept compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String gongsiname;

	private List<EnterPriseImage> value;

	public String getGongsiname()
	{
		return gongsiname;
	}

	public void setGongsiname(String gongsiname)
	{
		this.gongsiname = gongsiname;
	}

	public List<EnterPriseImage> getValue()
	{
		return value;
	}

	public void setValue(List<EnterPriseImage> value)
	{
		this.value = value;
	}
	
}
