package cn.org.bjca.sdk.core.kit;

import android.app.Activity;
import android.content.Context;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.bean.FingerSignState;
import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.values.EnvType;

import java.util.List;

/**
 * SDK外部接口类
 */
public interface SdkInterface {

    /**
     * 获取OPENID
     *
     * @param context 上下文环境
     * @return 用户唯一标识 OPENID
     */
    String getOpenId(Context context);

    /**
     * 删除证书容器
     *
     * @param context 上下文环境
     * @return 返回信息JSON字符串
     */
    String clearCert(Context context);

    /**
     * 是否已经存在证书容器
     *
     * @param context 上下文环境
     * @return true:存在，false:不存在
     */
    boolean existsCert(Context context);
    /**
     * 绘制印章
     *
     * @param activity    上下文
     * @param listener    执行完成回调
     */
    void drawStamp(Activity activity, String returnUrl, YWXListener listener);

    /**
     * 签署契约
     *
     * @param listener    执行完成回调
     */
    void sign(Activity activity, String returnUrl, List<String> signatures, YWXListener listener);
    /**
     * 更新证书
     *
     * @param activity    上下文
     * @param listener    执行完成回调
     */
    void certUpdate(Activity activity, String returnUrl, YWXListener listener);

    /**
     * 打开证书管理界面
     *
     * @param activity    上下文
     * @param listener    执行完成回调
     */
    void showCertActivity(Activity activity, String returnUrl, YWXListener listener);

    /**
     * 下载证书
     *
     * @param activity     上下文
     * @param certTypeName 证书类型
     * @param listener     执行完成回调
     */
    void certDown(Activity activity, String returnUrl, String certTypeName, YWXListener listener);

    /**
     * 重置证书PIN码
     *
     * @param activity    上下文
     * @param listener    执行完成回调
     */
    void certResetPin(Activity activity, String returnUrl, YWXListener listener);

    /**
     * 代扫用户二维码
     *
     * @param activity    上下文
     * @param flowNum     授权码流水号
     * @param listener    执行完成回调
     */
    void qrDispose(Activity activity, String returnUrl, String flowNum, YWXListener listener);

    /**
     * 获取印章图片
     *
     * @param activity 上下文环境
     */
    String getStampPic(Context activity);

    boolean existsStamp(Context context);

    /**
     * 获取用户信息
     *
     * @param context  上下文环境
     */
    void getUserInfo(Context context, String returnUrl, final YWXListener listener);

    /**
     * 获取SDK版本号
     *
     * @return sdk版本号
     */
    String getVersion();

    /**
     * 获取云区域的接口地址
     *
     * @param envType 环境变量
     * @return 对应环境变量的云区域地址
     */
    String setServerUrl(EnvType envType);

    /**
     * 获取当前服务环境类型
     *
     * @return 环境类型
     */
    EnvType getServerEnvType();

    /**
     * 修改指纹签名状态
     *
     * @param state 是否使用指纹签名
     * @param listener  处理结果回调
     */
    void alterFingerSignState(Context context, FingerSignState state, YWXListener listener);

    /**
     * 获取指纹签名状态
     *
     * @return 是否使用指纹签名
     */
    FingerSignState getFingerSignState(Context context);

    /**
     * 清除PIN码保持
     *
     * @return true:清除成功，false：清除失败
     */
    boolean clearPin(Context context);

    /**
     * 判断是否开启免密特权
     *
     * @return true:已开启，false:未开启
     */
    boolean isPinExempt(Context context);

    /**
     * 配置外部主题
     *
     * @param actionbar 配置参数
     */
    void changeActionBar(ActionbarBean actionbar);

    /**
     * 设置证书环境类型
     */
    void initCertEnvType(CertEnvType type);

    /**
     * 保持PIN
     * @param useTimes 保持次数
     */
    void keepPin(Activity activity, String returnUrl, int useTimes, YWXListener listener);

    /**
     * 判断是否支持并且开启了签章自动签署
     */
    void signAutoInfo(Activity activity, String returnUrl, YWXListener listener);

    /**
     * 使用签章代签主接口
     */
    void signForSignAuto(Activity activity, String returnUrl, String data, YWXListener listener);

    /**
     * 停止使用签章代签主接口
     */
    void stopSignAuto(Activity activity, String returnUrl, String data, YWXListener listener);

}
