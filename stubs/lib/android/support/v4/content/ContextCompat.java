/*
 * Stand-in for the Android support library's android.support.v4.content.ContextCompat,
 * which is not served where this project builds. Only the member that the project calls,
 * handing on to the framework's own call.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
