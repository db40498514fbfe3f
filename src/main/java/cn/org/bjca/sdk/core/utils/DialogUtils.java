/*
 * Shows toasts and progress dialogs. showLoading reuses one shared ProgressDialog in pbDialog,
 * tied through a weak reference to the Context that built it. A call with a different Context
 * closes the old dialog and builds a new one. closeLoading dismisses the dialog and nulls the
 * field, so the next showLoading starts fresh, while getLoading returns an unshared dialog that is
 * not yet shown.
 */
package cn.org.bjca.sdk.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import cn.org.bjca.sdk.core.inner.values.ErrorHint;

import java.lang.ref.WeakReference;

public class DialogUtils {
    private static WeakReference<Context> mContextRef;

    public static void showToast(Context activity, String info) {
        Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
    }

    public static ProgressDialog pbDialog;

    public static ProgressDialog showLoading(Context context, String msgStr) {
        if (pbDialog == null) {
            mContextRef = new WeakReference<Context>(context);
            pbDialog = new ProgressDialog(context);
        }
        // If the first Context has been collected, get() returns null, which never matches the
        // argument, so a new dialog is built.
        boolean isSameContext = (context == mContextRef.get());
        if (!isSameContext) {
            // The old dialog is dismissed first, or it would stay on screen out of reach.
            closeLoading();
            mContextRef = new WeakReference<Context>(context);
            pbDialog = new ProgressDialog(context);
        }
        pbDialog.setIndeterminate(true);
        pbDialog.setCancelable(true);
        pbDialog.setMessage(msgStr);
        if (pbDialog.isShowing()) {
            pbDialog.dismiss();
        }
        // A failing show is logged rather than thrown, and the dialog is still returned.
        try {
            pbDialog.show();
        } catch (Exception e) {
            Logs.e("DialogUtils", e);
        }
        return pbDialog;
    }

    public static ProgressDialog showLoading(Context context) {
        return showLoading(context, ErrorHint.USER_NETWORK_LOAD);
    }

    /**
     * Does not touch pbDialog, so the caller owns showing and dismissing it. Touching outside does
     * not cancel it, but Back does.
     */
    public static ProgressDialog getLoading(Context context, String msgStr) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(msgStr);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        return pd;
    }

    public static void closeLoading() {
        if (pbDialog != null) {
            if (pbDialog.isShowing()) {
                try {
                    pbDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pbDialog = null;
        }
    }
}
