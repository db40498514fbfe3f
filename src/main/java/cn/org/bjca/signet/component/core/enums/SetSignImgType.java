/*
 * Chooses between a handwritten signature image and a local signature picture.
 */
package cn.org.bjca.signet.component.core.enums;

/**
 * 签名图片设置枚举值
 */

public enum SetSignImgType {
    SET_HANDWRITING,//设置手写签批图片
    PICTURE_HANDWRITING//设置本地签名图片
}
