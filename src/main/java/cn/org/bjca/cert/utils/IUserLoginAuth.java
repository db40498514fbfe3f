package cn.org.bjca.cert.utils;

/**
 *
 * 服务器身份认证结果返回接口
 */

public interface IUserLoginAuth {

    /**
     * 用户身份认证异步任务返回类，返回签名结果
     *
     * @param result
     */
    public void loginAuth(DSVSEntity result);

    /**
     * BLE设备连接结果返回类，返回连接结果
     *
     * @param result
     */
    public void connect(DSVSEntity result);
}
