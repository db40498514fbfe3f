/*
 * Sends a login request for an MSSP ID, either with a sign ID under code 1001 or without one under
 * code 1009. After closing the progress dialog, it hands the LoginResult from LoginResultFactory
 * to onLoginResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.factory.LoginResultFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class LoginCallBack extends SignetBaseCallBack {

    private String msspID;
    private String signId;
    /**
     * Chosen by the constructor and never changed afterwards.
     */
    private int requestCode;


    public LoginCallBack(Context context, String msspID, String signId) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.requestCode = 1001;
    }

    public LoginCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
        this.requestCode = 1009;
    }

    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        // Written for both codes. With the two-argument constructor signId is still null, so the
        // key is present with a null value.
        mBundle.putString("BUNDLE_KEY_SIGN_ID", this.signId);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        LoginResult loginResult = LoginResultFactory.getInstance().
                createLoginResult();
        onLoginResult(loginResult);
    }

    public abstract void onLoginResult(LoginResult loginResult);


}
