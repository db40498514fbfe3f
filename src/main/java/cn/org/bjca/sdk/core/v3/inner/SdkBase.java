package cn.org.bjca.sdk.core.v3.inner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.bean.ResultBean;
import cn.org.bjca.sdk.core.inner.model.ApiUrls;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.model.UserModel;
import cn.org.bjca.sdk.core.inner.values.ErrorCode;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.permission.PermissionActivity;
import cn.org.bjca.sdk.core.permission.PermissionChecker;
import cn.org.bjca.sdk.core.v3.manage.LocalDataManager;
import cn.org.bjca.sdk.core.v3.manage.StampPicStore;

/**
 * What every entry point of the doctor SDK does first: the parameter check, the start of the
 * local stores, the client's request headers and the permissions.
 */
public abstract class SdkBase {

    /** True when a parameter is null or empty; the listener, if any, gets PARAMS_NULL. */
    protected boolean hasEmptyParam(YWXListener listener, Object... params) {
        // Stops at the first empty parameter; with no parameters at all it returns false.
        for (Object param : params) {
            // Only Strings are checked for emptiness; an empty list or array passes as long as it
            // is not null.
            if (param == null || (param instanceof String && TextUtils.isEmpty((String) param))) {
                // With no listener the caller still gets true, but nothing is reported.
                if (listener != null) {
                    listener.callback(new ResultBean(ErrorCode.PARAMS_NULL, ErrorHint.PARAMS_NULL).toJson());
                }
                return true;
            }
        }
        return false;
    }

    protected void initContext(Context context) {
        LocalDataManager.init(context);
        UserModel.init(context);
        ApiUrls.getInstance().initContext(context);
        LogModel.getInstance().init(context);
        StampPicStore.getInstance().initContext(context);
    }

    /** The local stores, and the request headers for the client. */
    protected void initClient(Context context, String clientId) {
        // The local stores are started before the client's data is loaded.
        initContext(context);
        GlobalValue.getInstance().initLocalData(context, clientId);
    }

    protected boolean needPermission(Activity activity) {
        return new PermissionChecker(activity).hasAnyPermission(PermissionChecker.requiredPermissions);
    }

    /** False, after asking for the permissions and reporting 1004, when one is missing. */
    protected boolean checkPermission(Activity activity, YWXListener listener) {
        // A true from needPermission means a permission is missing.
        if (needPermission(activity)) {
            // 101 is the request code the permission screen is started with.
            PermissionActivity.start(activity, 101, PermissionChecker.requiredPermissions);
            // Reported at once, before the user answers, so the caller has to call again once the
            // permission is granted. Unlike hasEmptyParam, this needs a non-null listener.
            listener.callback(new ResultBean(ErrorCode.PERMISSION_REFUSE, ErrorHint.PERMISSION_REFUSE).toJson());
            return false;
        }
        return true;
    }
}
