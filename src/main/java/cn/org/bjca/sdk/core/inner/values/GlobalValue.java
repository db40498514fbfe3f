/*
 * Keeps process-wide SDK session state in a lazily created singleton. The state covers the
 * certificate environment type, application context, client id, server environment type, the
 * user's PIN with its save-prompt flags, and temporary and action-bar beans. initLocalData sets
 * the context and client id, and setEnvType rebuilds DoctorUrl only once a context exists. ApiUrls
 * reads the environment type from here when it builds its base URL; the remaining members are
 * plain getters and setters.
 */
package cn.org.bjca.sdk.core.inner.values;

import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.bean.TempBean;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

/**
 * 文件描述 ：全局静态变量
 */
public final class GlobalValue {
    private static GlobalValue mGlobalValue;
    /**
     * DOCTOR until initCertEnvType is called; ApiUrls checks this value to choose between
     * user-centre and doctor endpoints.
     */
    private CertEnvType mCertEnvType = CertEnvType.DOCTOR;
    private Context mContext;
    private String userPin;
    private boolean tipSavePin = true;       //是否提示过保存密码
    private boolean needSavePin = false;     //用户是否需要保存密码
    private String clientId;
    private EnvType envType = EnvType.PUBLIC;
    /**
     * Public and mutable, so any caller can change it directly; it starts as "list".
     */
    public String submitSignResultType = "list";

    private TempBean tempBean;

    private ActionbarBean actionBarBean;

    public static GlobalValue getInstance() {
        if (mGlobalValue == null) {
            synchronized (GlobalValue.class) {
                if (mGlobalValue == null) {
                    mGlobalValue = new GlobalValue();
                }
            }
        }
        return mGlobalValue;
    }

    public CertEnvType initCertEnvType(CertEnvType certEnvType) {
        this.mCertEnvType = certEnvType;
        return this.mCertEnvType;
    }

    /**
     * 按序号设置证书环境类型，序号越界时使用DOCTOR
     * @param intCertEnvType
     */
    public CertEnvType initCertEnvType(int intCertEnvType) {
        // The index is an enum ordinal: a value from 0 to values().length - 1 selects that
        // constant, while e.g. -1 or values().length falls back to DOCTOR.
        CertEnvType certEnvType = CertEnvType.DOCTOR;
        int length = CertEnvType.values().length;
        if (intCertEnvType >= 0 && intCertEnvType < length) {
            certEnvType = CertEnvType.values()[intCertEnvType];
        }
        return initCertEnvType(certEnvType);
    }

    public CertEnvType getCertEnvType() {
        return mCertEnvType;
    }

    public void initLocalData(Context context, String id) {
        String idInner = id;
        // A non-empty id is persisted under "clientId"; a null or empty one makes the call reuse
        // the id saved earlier, which then also feeds the common network headers.
        if (!TextUtils.isEmpty(id)) {
            LocalDataManager.save("clientId", id);
        } else {
            idInner = LocalDataManager.getString("clientId");
        }
        // context must not be null, because getApplicationContext is called on it directly.
        mContext = context.getApplicationContext();
        setClientId(idInner);
        NetHeaderManager.getStance().initHeaderCommon(context, idInner);
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserPin() {
        return userPin;
    }

    public void setUserPin(String userPin) {
        this.userPin = userPin;
    }

    public boolean isTipSavePin() {
        return tipSavePin;
    }

    public void setTipSavePin(boolean tipSavePin) {
        this.tipSavePin = tipSavePin;
    }

    public boolean isNeedSavePin() {
        return needSavePin;
    }

    public void setNeedSavePin(boolean needSavePin) {
        this.needSavePin = needSavePin;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * 免密接口是否需要记住密码
     *
     * @return
     */
    public boolean shouldRememberPin() {
        // True only when all three hold: the user has been prompted, chose to save, and a
        // non-empty PIN is held; e.g. both flags true with PIN "" gives false.
        return tipSavePin && needSavePin && !TextUtils.isEmpty(userPin);
    }

    public EnvType getEnvType() {
        return envType;
    }

    public void setEnvType(EnvType envType) {
        this.envType = envType;
        // Before initLocalData the context is null, so the new type is only stored and DoctorUrl
        // is not rebuilt.
        if (mContext != null) {
            DoctorUrl.getInstance(mContext).initUrl();
        }
    }

    public TempBean getTempBean() {
        return tempBean;
    }

    public void setTempBean(TempBean tempBean) {
        this.tempBean = tempBean;
    }

    public void setActionBarBean(ActionbarBean actionBarBean) {
        this.actionBarBean = actionBarBean;
    }

    public ActionbarBean getActionBarBean() {
        return actionBarBean;
    }
}
