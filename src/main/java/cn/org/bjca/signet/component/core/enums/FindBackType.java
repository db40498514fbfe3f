/*
 * Target of a find-back operation: user, enterprise or anonymous.
 */
package cn.org.bjca.signet.component.core.enums;

public enum FindBackType {
	FINDBACK_USER,
	FINDBACK_ENTERPRISE,
	FINDBACK_ANONYMOUS,
}
