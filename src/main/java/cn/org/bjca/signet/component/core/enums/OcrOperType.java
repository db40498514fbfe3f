/*
 * Three face-recognition modes, which differ in whether and how registration follows.
 */
package cn.org.bjca.signet.component.core.enums;

public enum OcrOperType {
    GET_INFO,//获取识别人脸信息
    REGISTER,//获取识别人脸信息，并且根据接口返回fileId再注册
    REGISTER_BACKINFO//获取识别人脸信息，返回参数，然后根据接口再注册
    
}
