/*
 * Turns fingerprint use on or off for an MSSP ID. getBundle sends code 1031 for ENABLE_FINGER and
 * 1032 otherwise, and onSignetResult closes the progress dialog and hands the SignetBaseResult
 * from SignetResultFactory.createBaseResult to onSetFingerResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.factory.SignetResultFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class SetFingerCallBack extends SignetBaseCallBack {

    private SetFingerOperType operType;
    private String msspID;

    public SetFingerCallBack(Context context, String msspID, SetFingerOperType operType) {
        super(context);
        this.msspID = msspID;
        this.operType = operType;
    }

    private SetFingerCallBack(Context context) {
        super(context);
    }


    @Override
    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        // A null operType fails the equality test, so it is sent as 1032 rather than throwing.
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", operType == SetFingerOperType.ENABLE_FINGER ? 1031 : 1032);
        return mBundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtil.closeProcessDialog();
        // Unlike most sibling callbacks, the result comes from a static factory method rather than
        // a getInstance singleton.
        SignetBaseResult result = SignetResultFactory.createBaseResult();
        onSetFingerResult(result);
    }

    public abstract void onSetFingerResult(SignetBaseResult result);
}
