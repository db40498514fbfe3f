/*
 * Each e overload ends in the two-argument form, which joins a message with the throwable's stack
 * trace and passes it to LogModel for upload. The trace text is empty for a null throwable or when
 * any cause in the chain is an UnknownHostException. The other methods handle log files on
 * storage: a path chosen from the external storage state, a per-day file name, appending
 * timestamped entries, a size check and deletion.
 */
package cn.org.bjca.sdk.core.utils;

import android.os.Environment;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.model.LogModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用Log的地方都使用这个类
 *
 */
public class Logs {

    public static class Constant {
        public static final boolean LOGE_ENABLED = false;
    }

    public static final String SEPARATOR = "-----------------";
    public static final String TIME_START_STRING = "time<<<";
    public static final String TIME_END_STRING = ">>>time";

    private static String TAG = "YWQSDK";
    private static String formatTime = "yyyy-MM-dd HH:mm:ss";
    private static final String LOG_DIRECTORY = "ywqSDK";
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 拼接消息与异常栈并上报
     */
    public static void e(String msgBegin, Throwable tr) {
        StringBuffer strb = new StringBuffer();
        String stackTrace = getStackTraceString(tr);
        // The message is joined to the trace with no separator, and a null message is appended as
        // the text null.
        strb.append(msgBegin).append(stackTrace);
        LogModel.getInstance().uploadErrorMsg(strb.toString());

    }

    public static void e(String msgBegin) {
        e(msgBegin, null);
    }

    public static void e(Throwable msgBegin) {
        e("错误日志栈输出如下：", msgBegin);
    }

    /**
     * 追加写入日志文件，返回日志文件名
     */
    private static String writeLogToFile(String content) {

        // Each appended entry starts with time<<<, the current time in yyyy-MM-dd HH:mm:ss,
        // >>>time and a newline.
        content = TIME_START_STRING + CommUtils.getSysTime(formatTime) + TIME_END_STRING + "\n" + content;

        FileOutputStream trace = null;
        String path = getLogPath();
        String name = getLogName();
        File dir = new File(path);
        // The directory must exist before FileOutputStream opens the file. The mkdirs result is
        // not checked, so a failure surfaces below as an IOException, which is only printed.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            // true opens in append mode, so every entry of one day lands in the same file, written
            // in the platform default encoding.
            trace = new FileOutputStream(path + name, true);
            trace.write(content.getBytes());
            trace.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (trace != null) {
                try {
                    trace.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;

    }

    public static boolean isFileSizeOutof10M(File mFile) throws Exception {
        if (mFile == null) {
            return false;
        }
        long fileSize = 0;
        fileSize = mFile.length();
        // The threshold is 10 * 1024 * 1024 = 10,485,760 bytes. A missing file has length 0 and
        // gives false.
        if (fileSize >= 10 * 1024 * 1024) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除指定日志文件
     */
    public static void removeLog(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        Log.w("TAG", file.toString());
        // Only regular files are deleted; a directory or a missing path is left alone.
        if (file.isFile()) {
            file.delete();
        }

    }

    /**
     * 异常链中含UnknownHostException时返回空串
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        // Walks the whole cause chain, so an exception that merely wraps an UnknownHostException
        // also yields an empty string.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        String log = sw.toString();

        return log;
    }

    public static String getLogPath() {
        String path = "";
        /**
         * 如果SD卡存在
         */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LOG_DIRECTORY
                    + File.separator;
        }
        /**
         * 如果SD卡不存在，记录在文件夹中
         */
        else {
            path = Environment.getDataDirectory().getAbsoluteFile() + File.separator + "crash" + File.separator;
        }
        return path;
    }

    private static String getLogName() {
        // One file per calendar day, named crash-ywqSDK-yyyy-MM-dd.log with the current date.
        String name = "crash-ywqSDK-" + formatter.format(new Date()) + ".log";
        return name;
    }

    public static boolean deleteDirFile(File dir) {
        if (dir != null) {
            // Children are deleted first because File.delete fails on a non-empty directory. The
            // first child that cannot be deleted stops the walk with false, leaving the remaining
            // entries in place.
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDirFile(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

}
