/*
 * Holds OCR settings behind plain accessors: a retry limit, a list of IdCardTypeInfo entries and
 * policyExptime.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.util.List;

public class OcrConfig {
	private int ocrRetryTime;	//OCR识别最大失败次数
	private List<IdCardTypeInfo> idcardType;	//证件类型

	/**
	 * The code gives no unit for this value; it reads 0 until set.
	 */
	private int policyExptime;

	public int getPolicyExptime() {
		return policyExptime;
	}

	public void setPolicyExptime(int policyExptime) {
		this.policyExptime = policyExptime;
	}

	public int getOcrRetryTime()
	{
		return ocrRetryTime;
	}
	public void setOcrRetryTime(int ocrRetryTime)
	{
		this.ocrRetryTime = ocrRetryTime;
	}
	public List<IdCardTypeInfo> getIdcardType()
	{
		return idcardType;
	}
	public void setIdcardType(List<IdCardTypeInfo> idcardType)
	{
		this.idcardType = idcardType;
	}

}
