/*
 * Logging helpers for network errors and for describing who called into the logger. The e
 * overloads write a url/params message and its throwable to the Android error log. getStackInfo
 * walks the current stack, uses getStackOffset to skip this class's frames, and renders up to two
 * caller frames as one indented string.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @Description: 网络日志输出工具
 */
public class NetLogUtls {

    private static final String TAG = NetLogUtls.class.getSimpleName();
    private static final int METHOD_COUNT = 2;

    public NetLogUtls() {
    }

    public static void e(String url, String parameter, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        sb.append("url").append(" = ").append(url).append("\n");
        sb.append("params").append(" = ").append(parameter);
        // For example, url "/a" and params "k=v" log as "url = /a", then "params = k=v" on the
        // next line.
        e(sb.toString(), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e("tag", msg, throwable);
    }


    /**
     * Writes the full trace, then each cause's trace in turn, into one string.
     */
    private static String getThrowableString(Throwable throwable) {
        StringWriter str = new StringWriter();
        PrintWriter pw = new PrintWriter(str);
        throwable.printStackTrace(pw);
        for (Throwable t = throwable.getCause(); t != null; t = t.getCause()) {
            t.printStackTrace(pw);
        }
        pw.flush();
        pw.close();
        return str.toString();
    }


    private static int getStackOffset(StackTraceElement[] trace) {
        // Scans from index 3 for the first frame outside this class and returns the index just
        // before it; for example, frames 3 and 4 here and frame 5 elsewhere give 4. Returns -1 if
        // every frame from 3 on belongs to this class.
        for (int i = 3; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            String name = e.getClassName();
            if (!name.equals(NetLogUtls.class.getName())) {
                return --i;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }


    public static String getStackInfo() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String level = "";
        int stackOffset = getStackOffset(trace);
        int methodCount;
        if (METHOD_COUNT + stackOffset > trace.length) {
            methodCount = trace.length - stackOffset - 1;
        } else {
            methodCount = METHOD_COUNT;
        }
        StringBuilder builder = new StringBuilder();
        // Counts down so the outermost chosen frame comes first; with offset 4 it prints frame 6
        // and then frame 5, each later entry indented three more spaces.
        for (int i = methodCount; i > 0; i--) {
            int stackIndex = i + stackOffset;
            if (stackIndex >= trace.length) continue;
            builder.append(" ").append(level).append(getSimpleClassName(trace[stackIndex].getClassName())).append(".").append(trace[stackIndex].getMethodName()).append(" ").append(" (").append(trace[stackIndex].getFileName()).append(":").append(trace[stackIndex].getLineNumber()).append(")");
            level += "   ";
        }
        return builder.toString();
    }
}
