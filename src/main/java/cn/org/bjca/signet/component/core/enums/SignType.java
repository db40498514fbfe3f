package cn.org.bjca.signet.component.core.enums;

/**
 * toString is compared case-insensitively to policy sign types in CoreDataBaseDao.
 */
public enum SignType {
	SIGN,  //签名
	AUTH   //认证
}
