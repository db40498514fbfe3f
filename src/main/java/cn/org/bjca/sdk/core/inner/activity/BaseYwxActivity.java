package cn.org.bjca.sdk.core.inner.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.org.bjca.sdk.core.bean.ActionbarBean;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.utils.ResUtil;

/**
 * Base of the doctor SDK's screens: the header in the title bar (in the colours that
 * changeActionBar set), views by name, the soft keyboard and toasts.
 */
public class BaseYwxActivity extends Activity {

    /** The header's layout; 0 for none. */
    protected int getHeaderCustomLayoutId() {
        return 0;
    }

    protected void initHeaderView() {
        ActionBar actionBar = getActionBar();
        // With no action bar, for example under a theme without one, or with no header layout,
        // nothing is set up.
        if (actionBar == null || getHeaderCustomLayoutId() == 0) {
            return;
        }
        // The custom view must be enabled and the title hidden, or the default title shows beside
        // the header.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(getHeaderCustomLayoutId());
        ActionbarBean bean = GlobalValue.getInstance().getActionBarBean();
        // The colour is optional. Color.parseColor throws IllegalArgumentException on a value it
        // cannot read.
        if (bean != null && !TextUtils.isEmpty(bean.getBackgroundColor())) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(bean.getBackgroundColor())));
        }
    }

    /** The id of a view by its name in the layouts. */
    public int getId(String name) {
        return ResUtil.getId(this, name);
    }

    protected void hideSoftWindow() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing is done.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
