/*
 * Serializable record for one signing item, holding both the request fields and the outcome
 * fields: signature, errCode and errMsg. Every field maps one-to-one to a plain accessor with no
 * checks or conversions, so base64 text is stored exactly as given and any unset field reads null.
 */
package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;

public class SignDataInfos implements Serializable
{
	/**
	 * Fixed at 1L, so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String signDataJobID; 	//同一请求 申请证书、更新证书、撤销证书之间传递用 
	
	private String data; // 原文, base64编码

	private String signParame;// (string, optional): 签名参数
	
	private String docuName;// (string, optional): 签名文档名称
	
	private String docuUrl;// (string, optional): 签名文档地址
	
	private String businessId;// (string, optional): 业务ID
	
	private String serialNum; // 签名证书有效期间标识, 在防抵赖功能处需要
	
	private String signature; // 数字签名, base64编码
	
	/**
	 * An error code and message are kept on each item, so one object can carry a failure next to
	 * its own input data.
	 */
	private String errCode; // string, optional): 错误code码 ,
	
	private String errMsg; // (string, optional): 错误信息 ,

	public String getSignDataJobID() {
		return signDataJobID;
	}
	public void setSignDataJobID(String signDataJobID) {
		this.signDataJobID = signDataJobID;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getSignParame()
	{
		return signParame;
	}

	public void setSignParame(String signParame)
	{
		this.signParame = signParame;
	}

	public String getDocuName()
	{
		return docuName;
	}

	public void setDocuName(String docuName)
	{
		this.docuName = docuName;
	}

	public String getDocuUrl()
	{
		return docuUrl;
	}

	public void setDocuUrl(String docuUrl)
	{
		this.docuUrl = docuUrl;
	}

	/**
	 * Returns the stored text as is; nothing here verifies or decodes the signature.
	 */
	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getBusinessId()
	{
		return businessId;
	}

	public void setBusinessId(String businessId)
	{
		this.businessId = businessId;
	}

	public String getSerialNum()
	{
		return serialNum;
	}

	public void setSerialNum(String serialNum)
	{
		this.serialNum = serialNum;
	}

	public String getErrCode()
	{
		return errCode;
	}

	public void setErrCode(String errCode)
	{
		this.errCode = errCode;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public void setErrMsg(String errMsg)
	{
		this.errMsg = errMsg;
	}

}
