/*
 * Builds full endpoint URLs by appending relative paths to the base URL inherited from ComUrl,
 * through one lazily created shared instance. The four user and certificate endpoints read the
 * cert environment type from GlobalValue on every call and choose between a userCenter path and a
 * doctor path, so a change to that type takes effect without rebuilding the instance.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.values.CertEnvType;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;

public class DoctorUrl extends ComUrl {

    /**
     * Assigned inside a synchronized block; volatile, so a read outside the lock never sees a
     * partly built instance.
     */
    private static volatile DoctorUrl instance = null;

    private DoctorUrl(Context context) {
        super(context);
    }

    /**
     * Double-checked locking: only the first call builds the instance, so the context passed on
     * later calls is ignored, and a null context on that first call fails at
     * getApplicationContext.
     */
    public static DoctorUrl getInstance(Context context){
        if (instance == null){
            synchronized (DoctorUrl.class){
                if (instance == null){
                    instance = new DoctorUrl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 发送错误日志 接口
     */
    public String getLogUpload(){
        // Base URLs from EnvUrl end with a slash, so the relative path starts without one.
        return getBaseUrl() + "mobile/saveErrorMsg";
    }

    /**
     * 获取authCode
     */
    public String getActiveCode(){
        CertEnvType certEnvType = GlobalValue.getInstance().getCertEnvType();
        String publicUrl = "am/v3/userCenter/user/getAuthCode";
        String maasUrl = "am/v3/doctor/cert/getAuthCode";
        // MASS selects the userCenter path held in publicUrl, and every other cert environment
        // type selects the doctor path; bindCert, getCertInfo and getUserInfo follow the same
        // rule.
        String url = certEnvType == CertEnvType.MASS ? publicUrl : maasUrl;
        return getBaseUrl() + url;
    }

    public String bindCert(){
        CertEnvType certEnvType = GlobalValue.getInstance().getCertEnvType();
        String publicUrl = "am/v3/userCenter/user/bindCert";
        String maasUrl = "am/v3/doctor/cert/bindCertInfoNew";
        String url = certEnvType == CertEnvType.MASS ? publicUrl : maasUrl;
        return getBaseUrl() + url;
    }

    public String getCertInfo(){
        CertEnvType certEnvType = GlobalValue.getInstance().getCertEnvType();
        String publicUrl = "am/v3/userCenter/user/getCert";
        String maasUrl = "am/v3/doctor/cert/viewMyCert";
        String url = certEnvType == CertEnvType.MASS ? publicUrl : maasUrl;
        return getBaseUrl() + url;
    }


    public String getUserInfo(){
        CertEnvType certEnvType = GlobalValue.getInstance().getCertEnvType();
        String publicUrl = "am/v3/userCenter/user/getUserInfo";
        String maasUrl = "am/v3/doctor/getDoctorBaseInfo";
        String url = certEnvType == CertEnvType.MASS ? publicUrl : maasUrl;
        return getBaseUrl() + url;
    }


}
