/*
 * Runs a callback's jump() only while SignetCoreApiConfig.isUsing is false, setting the flag
 * first, and stores the privacy display mode. Both useCoreFunc overloads share that flag, so any
 * call made while it is true returns without running its callback.
 */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config.SignetCoreApiConfig;
import cn.org.bjca.signet.component.core.utils.ShareStoreUtil;

public final class SignetCoreApi
{

    public final static void useCoreFunc(SignetBaseCallBack callBack)
    {
        if (SignetCoreApiConfig.isUsing)
            return;
        SignetCoreApiConfig.isUsing = true;
        callBack.jump();
    }

    public final static void useCoreFunc(SignDataWithPinCallBack callBack)
    {
        if (SignetCoreApiConfig.isUsing)
            return;
        SignetCoreApiConfig.isUsing = true;
        callBack.jump();
    }

    public static final void setShowPrivacyMode(Context context, int showPrivacyMode)
    {
        // The int is stored as text, so a mode of 1 is saved as "1" under SHOW_PRIVACY_MODE.
        ShareStoreUtil.setInfo(context, "SHOW_PRIVACY_MODE", String.valueOf(showPrivacyMode));
    }

}
