/*
 * Whether the data to sign is the original content or its hash.
 */
package cn.org.bjca.signet.component.core.enums;

public enum DataType {
	CLEAR_DATA,  //原文
	HASH_DATA
}
