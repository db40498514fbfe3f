/*
 * Builds the request bundle for a user key state check. When the result arrives, it closes the
 * progress dialog and passes the UserStateResult from CheckStateFactory to the subclass through
 * onCheckKeyStateResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.factory.CheckStateFactory;
import cn.org.bjca.signet.component.core.utils.DialogUtil;

public abstract class CheckStateCallBack extends SignetBaseCallBack{

    private String msspID;
    private Context context;
    public CheckStateCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
        this.context = context;
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        // Request code 1080 tags the bundle as a state check. Unlike the sibling callbacks,
        // getBundle is not final here, so a subclass may replace it.
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1080);
        return bundle;
    }

    @Override
    public void onSignetResult() {
        DialogUtil.closeProcessDialog();
        UserStateResult userStateResult = CheckStateFactory.getInstance().createStateResult();
        onCheckKeyStateResult(userStateResult);
    }

    public abstract void onCheckKeyStateResult(UserStateResult userStateResult);

}
