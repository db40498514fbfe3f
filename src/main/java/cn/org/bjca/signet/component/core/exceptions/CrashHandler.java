/*
 * One shared instance is installed through init, which may be called more than once. The default
 * handler in place at install time is captured so that it can be called afterwards.
 */
package cn.org.bjca.signet.component.core.exceptions;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception of the process, then hands it on to the handler that was there
 * before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps defaultHandler from pointing at this instance,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("SignetCrash", "未捕获的异常:" + thread.getName(), ex);
        // With no earlier handler the exception is only logged here; nothing else is done with it.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
