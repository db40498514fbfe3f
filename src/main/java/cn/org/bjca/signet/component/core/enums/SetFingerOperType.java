package cn.org.bjca.signet.component.core.enums;

/**
 * 指纹开关操作类型
 */

public enum SetFingerOperType {
    /**
     * Toggles whether the fingerprint may replace the PIN entry.
     */
    ENABLE_FINGER,//开启指纹密码
    DISABLE_FINGER//关闭指纹密码
}
