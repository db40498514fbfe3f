/*
 * Holds shared constants for the authentication flow and thin static wrappers over the security
 * engine package. SUCCESS and FAILURE are the result codes that ClientTask and ServerTask put into
 * DSVSEntity. init and connect delegate directly to WSecurityEnginePackage. getWSecurityEngine
 * caches the current container in the static constainer field, and reload clears that field.
 * getKeyType probes the device environment to choose between the OTG and SD implementation names.
 */
package cn.org.bjca.cert.utils;

import android.content.Context;

import cn.org.bjca.wsecx.interfaces.ConnectionDevice;
import cn.org.bjca.wsecx.interfaces.WSecurityEngineException;
import cn.org.bjca.wsecx.outter.IWSecurityEngine;
import cn.org.bjca.wsecx.outter.WSecurityEngineDeal;
import cn.org.bjca.wsecx.outter.WSecurityEnginePackage;

public class WSecurityEngineManager {

    /**
     * 服务器地址
     */
    public static final String AUTH_URL = "https://192.168.126.18:8888/DSVSServlet/DSVSServe";
    public static final String AUTH_IP = "https://192.168.126.18:8888";

    /**
     * 签名算法
     */
    public static final String SM2 = "SM2-256";
    public static final String RSA = "RSA-1024";

    /**
     * 安全引擎container
     */
    public static IWSecurityEngine constainer;

    /**
     * 设备实现类名
     */
    public static final String LM_BLE = "LMWirelessImpl";
    public static final String GX_BLE = "CcoreWirelessImpl";
    public static final String ZFSD = "ZfWirelessImpl";
    /**
     * BLE holds the same class name as LM_BLE.
     */
    public static final String BLE = "LMWirelessImpl";
    public static final String OTG = "SynoWirelessImpl";
    public static final String SD = "TjsdAdaptorImpl";
    public static final String SOFT = "SoftWirelessImpl";

    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final String ALG = "ALG";

    public static final String CHAR_SET = "UTF-8";
    public static final String GBK_SET = "GBK";
    public static final String CSS_URL = "http://203.0.113.25:8888/CommonCertService";
    public static final String STORE_SD_PATH = "/storage/sdcard1";
    public static final String PIN_CODE = "pincode";

    public static final int MESSAGE_INIT_IW_SECURITY_ENGINE = 0xA8001;// 初始化Engine
    public static final int MESSAGE_SECURITY_ENGINE_SYS_INFO = 0xA8002;// Engine系统信息

    /*****USB设备连接权限***/
    public static final String ACTION_USB_PERMISSION = "com.synochip.demo.BJCAWLK";

    /**
     * 跳转的图片名称
     */
    public static String PIC_NAME = "ESEAL";
    /**
     * 持久化实现
     */
    public static String ParamSave = "modepara";

    /**
     * 卡id
     */
    public static final String CARD_ID = "1.2.86.11.7.8";
    public static final String SM2_CARD_ID = "1.2.156.112562.2.1.1.23";
    public static final String SD_POLICE_CARD_ID = "1.2.86.11.7.8";
    /**
     * CARD_ID and both SD card ids hold the same value.
     */
    public static final String SD_XTX_CARD_ID = "1.2.86.11.7.8";
    /**
     * 密码长度
     */
    public static final int MAX_PIN_LENGTH = 16;
    public static final int MIN_PIN_LENGTH = 6;

    /**
     * 重新加载module container
     */
    public static void reload() {
        // Only the cached field is cleared; the next getWSecurityEngine call fetches the container
        // again from the package.
        constainer = null;
    }

    /**
     * 装载module code and configuration
     *
     * @return int
     * @throws WSecurityEngineException
     */
    public static int init(Context context, String packageName,
                           boolean isLastDevice) throws WSecurityEngineException {
        return WSecurityEnginePackage.init(context, packageName, isLastDevice);
    }

    /**
     * 连接设备
     *
     * @param connectionDevice
     * @param isLastDevice
     * @return
     * @throws WSecurityEngineException
     */
    public static int connect(ConnectionDevice connectionDevice,
                              boolean isLastDevice) throws WSecurityEngineException {
        return WSecurityEnginePackage.connect(connectionDevice, isLastDevice);
    }

    /**
     * 获取container
     *
     * @return WSecurityEngine
     */
    public static IWSecurityEngine getWSecurityEngine() {
        // Every call overwrites the cached field, so until reload runs, constainer holds the
        // container returned by the latest call.
        constainer = WSecurityEnginePackage.getConstainer();
        return constainer;
    }

    /**
     * Creates an engine for the OTG implementation and calls setEnv. A return of 1 keeps OTG,
     * while any other return or any exception gives SD, so the result is always one of those two
     * names.
     */
    public static String getKeyType(Context context) throws WSecurityEngineException {
        String moduleCode = OTG;
        IWSecurityEngine engine = WSecurityEngineDeal.
                getInstance(moduleCode);
        try {
            int setENV = engine.setEnv(context);
            if (setENV == 1) {
                moduleCode = OTG;
            } else {
                moduleCode = SD;
            }
        } catch (Exception e) {
            moduleCode = SD;
        }
        return moduleCode;
    }
}
