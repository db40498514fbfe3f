/*
 * Stand-in for the Android support library's android.support.v4.app.ActivityCompat,
 * which is not served where this project builds. Only the members that the project calls,
 * handing on to the framework's own calls.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    /**
     * Unlike the support library, no fallback before API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
