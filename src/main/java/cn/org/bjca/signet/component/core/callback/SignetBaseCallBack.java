/*
 * Starts SignetCoreApiActivity for a callback. jump builds an Intent carrying the subclass's
 * getBundle extras, stores this instance in the activity's static baseCallBack field and starts
 * the activity. Subclasses implement onSignetResult to receive the outcome.
 */
package cn.org.bjca.signet.component.core.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;

public abstract class SignetBaseCallBack {

    private Context context = null;

    private SignetBaseCallBack() {

    }

    public SignetBaseCallBack(Context context) {
        this.context = context;
    }

    /**
     * With a null context nothing is started, yet true is still returned.
     */
    public final boolean jump() {
        if (context != null) {
            Intent intent = getIntent();
            context.startActivity(intent);
        }
        return true;
    }

    private Intent getIntent() {
        Intent intent = new Intent();
        intent.setClass(context, SignetCoreApiActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = getBundle();
        // The static field holds a single callback, so a second jump replaces the first instance.
        SignetCoreApiActivity.baseCallBack = this;
        intent.putExtras(bundle);
        return intent;
    }

    public abstract Bundle getBundle();

    public abstract void onSignetResult();

}
