/*
 * Sends a registration request whose request code is set by the chosen constructor: 1003 with no
 * data, 1005 with an activation code, 1050 with an MSSP ID, 2201 with an activation code and
 * certificate PIN, and 1020 with an anonymous user ID and auth code. getBundle adds the keys for
 * that code to a Bundle kept on the instance. onSignetResult closes the progress dialog and passes
 * the RegisterResult from RegResultFactory to onRegisterResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.component.core.factory.RegResultFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class RegisterCallBack extends SignetBaseCallBack {

    private String msspID;
    private String activeCode;
    private int requestCode;
    private String userId;
    private String userAuthCode;
    private String userPin;
    /**
     * Shared across getBundle calls, so keys written by one call stay in it for the next.
     */
    private Bundle bundle = new Bundle();

    public RegisterCallBack(Context context) {
        super(context);
        this.requestCode = 1003;
    }

    /**
     * 用户激活码注册
     *
     * @param context
     * @param activeCode
     */
    @Deprecated
    public RegisterCallBack(Context context, String activeCode) {
        super(context);
        this.activeCode = activeCode;
        this.requestCode = 1005;
    }

    /**
     * 用户激活码注册（OFFLINE 时 activeCode 作为 msspID）
     *
     * @param context
     * @param activeCode
     * @param registerType
     */

    public RegisterCallBack(Context context, String activeCode, RegisterType registerType) {
        super(context);
        // If registerType is neither COORDINATE nor OFFLINE, requestCode keeps its default 0, and
        // getBundle falls into the MSSP ID branch with a null ID.
        if (registerType == RegisterType.COORDINATE) {
            this.activeCode = activeCode;
            this.requestCode = 1005;
        }
        if (registerType == RegisterType.OFFLINE) {
            this.msspID = activeCode;
            this.requestCode = 1050;
        }
    }

    /**
     * 用户激活码注册，同时设置证书PIN
     *
     * @param context
     * @param activeCode
     * @param registerType
     * @param userPin
     */
    public RegisterCallBack(Context context, String activeCode, RegisterType registerType, String userPin) {
        super(context);
        this.activeCode = activeCode;
        this.userPin = userPin;
        this.requestCode = 2201;
    }


    @Deprecated
    public RegisterCallBack(Context context, String userAuthCode, String userId) {
        super(context);
        this.requestCode = 1020;
        this.userAuthCode = userAuthCode;
        this.userId = userId;
    }

    @Deprecated
    public RegisterCallBack(String msspID, Context context) {
        super(context);
        this.msspID = msspID;
        this.requestCode = 1050;
    }

    @Override
    public final Bundle getBundle() {
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        // This check stands apart from the chain below, so code 2201 also reaches the final else
        // and gets the MSSP ID key, which is null for the PIN constructor.
        if (requestCode == 2201) {
            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
            bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
        }
        if (requestCode == 1005) {
            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
        } else if (requestCode == 1020) {
            bundle.putString("BUNDLE_KEY_ANONYMOUS_ID", userId);
            bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE", userAuthCode);
        } else {
            bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        }
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        RegisterResult result = RegResultFactory.getInstance().createRegResult();
        onRegisterResult(result);

    }

    public abstract void onRegisterResult(RegisterResult registerResult);
}
