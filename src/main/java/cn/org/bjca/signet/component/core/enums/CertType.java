package cn.org.bjca.signet.component.core.enums;

/**
 * ALL_CERT and ALL_OFFLINE_CERT are group selectors, not single certificates.
 */
public enum CertType {
	ALL_CERT,					//所有证书
	RSA_SIGN_CERT,              //RSA签名证书
	RSA_AUTH_CERT,              //RSA认证证书
	SM2_SIGN_CERT,              //SM2签名证书
	SM2_AUTH_CERT,              //SM2认证证书
	ALL_OFFLINE_CERT,       	//离线证书
	RSA_OFFLINE_SIGN_CERT,      //RSA离线签名证书
	SM2_OFFLINE_SIGN_CERT       //SM2离线签名证书
}
