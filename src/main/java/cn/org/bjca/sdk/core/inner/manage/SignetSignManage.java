/*
 * Signs one sign job through the signet library for the current user's msspId. The result goes to
 * one of the ISignetSign's two methods, and which one tells the caller how the PIN was obtained.
 * When PinSignManager reports a timed PIN, the value stored under "pinForWithout" is used without
 * a screen.
 */
package cn.org.bjca.sdk.core.inner.manage;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.sdk.core.inner.listener.ISignetSign;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.v3.manage.PinSignManager;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.factory.SignDataPinFactory;

/**
 * Signs a sign job of the gateway through signet: with the kept PIN without a screen, otherwise
 * in signet's screen (code 1078), where the user types the PIN, which comes back with the result.
 */
public class SignetSignManage {

    public static void signBySignet(Context context, final String signDataJobId, final ISignetSign listener) {
        final String msspId = UserModel.getMsspId();
        // The return after the timed-PIN call keeps the two paths apart, so one call of this
        // method starts only one signing.
        if (PinSignManager.hasTimedPin()) {
            SignetCoreApi.useCoreFunc(new SignDataWithPinCallBack(context, msspId, signDataJobId,
                    LocalDataManager.getString("pinForWithout")) {
                @Override
                public void onSignDataPinResult(SignDataPinResult result) {
                    listener.signDataWithPinCallBack(result);
                }
            });
            return;
        }
        SignetCoreApi.useCoreFunc(new SignetBaseCallBack(context) {
            @Override
            public Bundle getBundle() {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_KEY_REQ_CODE", 1078);
                bundle.putString("BUNDLE_KEY_MSSP_ID", msspId);
                bundle.putString("BUNDLE_KEY_SIGN_ID", signDataJobId);
                return bundle;
            }

            @Override
            public void onSignetResult() {
                // The result is not handed to this callback. It is read from SignDataPinFactory's
                // shared instance when signet reports back.
                listener.signDataPinResult(SignDataPinFactory.getInstance().createSignDataPinResult());
            }
        });
    }
}
