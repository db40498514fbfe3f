/*
 * Registration is either online coordinated or offline.
 */
package cn.org.bjca.signet.component.core.enums;

public enum RegisterType {
	COORDINATE,//联机注册
	OFFLINE//离线注册
}
