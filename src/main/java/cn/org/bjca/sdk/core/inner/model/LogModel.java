/*
 * Records exceptions as a JSON array of entries in a file in the app cache directory and uploads
 * them to the log URL from DoctorUrl. writeEntry reads the array, appends one entry and rewrites
 * the whole file. uploadPendingLogs, run from init, sends whatever the file holds. uploadErrorMsg
 * sends a single message at once without touching the file. The singleton must be initialised
 * before any file or URL work, because contextRef is set only in init and every path that finds
 * the cache directory or the URL dereferences it.
 */
package cn.org.bjca.sdk.core.inner.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.utils.CommUtils;
import cn.org.bjca.sdk.core.utils.JsonUtils;
import cn.org.bjca.sdk.core.utils.network.HttpAsyncTask;
import cn.org.bjca.sdk.core.utils.network.IHttpResult;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.values.DoctorUrl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogModel {
    private static LogModel instance;
    public static boolean enabled = true;

    private WeakReference<Context> contextRef;
    /**
     * 1 MiB (1,048,576 bytes); writeEntry deletes the file once it reaches this size, dropping
     * every entry not yet uploaded.
     */
    private final long maxFileSize = 1024 * 1024;// 日志文件最大空间.超过该值,将删除
    private String logFileName = "yiwangxin-error.log"; // 错误日志文件名

    private LogModel() {
    }

    /**
     * Stores the application context rather than the one given, so an Activity is not retained,
     * then tries to upload entries left from earlier runs; returns the singleton for chaining.
     */
    public LogModel init(Context context) {
        contextRef = new WeakReference<Context>(context.getApplicationContext());
        uploadPendingLogs();
        return instance;
    }

    public static LogModel getInstance() {
        if (instance == null) {
            synchronized (LogModel.class) {
                if (instance == null) {
                    instance = new LogModel();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the cache directory if it is missing; contextRef.get() must not be null here.
     */
    private String cacheDirPath() {
        File dir = contextRef.get().getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }

    private File logFile() {
        return new File(cacheDirPath(), logFileName);
    }

    public void logError(String method, String className, Exception exception, String remark) {
        // A call whose method name contains saveErrorMsg is only printed to Logcat and never
        // written to the file.
        if (method.contains("saveErrorMsg")) {
            Log.e("TAG", "saveError");
            return;
        }
        logException(className, exception, remark);
    }

    public void logException(String className, Exception exception, String remark) {
        writeEntry(className, stackTraceToString(exception), remark);
    }

    public void writeEntry(String className, String stackString, String remark) {
        File file = logFile();
        String content = "";
        // A directory in place of the log file is deleted, and so is a file at or above
        // maxFileSize, so the entry below starts a fresh array.
        if (file.exists()) {
            if (file.isDirectory()) {
                file.delete();
            }
            if (file.length() >= maxFileSize) {
                file.delete();
            }
        }
        if (!file.exists()) {
            try {
                // If createNewFile returns false the entry is dropped; an IOException here is only
                // printed, and the write below is still attempted.
                if (!file.createNewFile()) return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            content = readLogText();
        }
        Gson gson = new Gson();
        List<LogBean> logList = null;
        // Empty or unparsable content yields a new list, so a corrupt file is replaced by an array
        // holding only the new entry.
        if (!TextUtils.isEmpty(content))
            try {
                logList = gson.fromJson(content, new TypeToken<List<LogBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        if (logList == null) logList = new ArrayList<LogBean>();
        // className is stored in the entry's status field.
        logList.add(new LogBean(className, stackString, remark));
        content = gson.toJson(logList);
        FileOutputStream outputStream = null;

        try {
            // append is false, so the file always holds a single JSON array that is rewritten in
            // full on each entry.
            outputStream = new FileOutputStream(file, false);
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Joins lines without separators. Gson writes the array on one line with newlines inside
     * strings escaped, so the joined text is the same JSON. A missing or unreadable file gives an
     * empty string.
     */
    private String readLogText() {
        File file = this.logFile();
        StringBuffer sb = new StringBuffer();
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String s = null;
                while ((s = reader.readLine()) != null) {
                    sb.append(s);
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 上报以前记录的日志
     */
    public void uploadPendingLogs() {
        final String logContent = readLogText();
        if (TextUtils.isEmpty(logContent)) return;
        Gson gson = new Gson();

        List<LogBean> logList = null;
        if (!TextUtils.isEmpty(logContent)) try {
            logList = gson.fromJson(logContent, new TypeToken<List<LogBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Content that is not a valid entry array is deleted rather than sent again on the
            // next init.
            File file = logFile();
            if (file.exists()) {
                file.delete();
            }
        }
        // Nothing is sent when the array is empty or could not be parsed.
        if (logList != null) {
            if (0 == logList.size()) return;
        } else {
            return;
        }

        String url = DoctorUrl.getInstance(contextRef.get()).getLogUpload();
        LogsBean logsBean = new LogsBean();
        logsBean.setErrorMsgList(logList);
        // Only userId is filled here; openId stays null, unlike in uploadErrorMsg.
        logsBean.setUserId(UserModel.getUserId());

        String jsonMap = JsonUtils.toJson(logsBean);
        Map<String, String> params = new HashMap<>();
        // The whole LogsBean travels as one JSON string under the form key jsonMap.
        params.put("jsonMap", jsonMap);
        // The file is removed only when the server reply passes check() and no entry was written
        // since it was read. Otherwise it stays and is uploaded again on the next init.
        new HttpAsyncTask(3, url, params, new IHttpResult() {
            @Override
            public void onSuccess(HttpResult result) {
                Gson gson = new Gson();
                NetBean netBean = gson.fromJson(result.getContent(), NetBean.class);
                if (netBean.check()) {
                    File file = LogModel.this.logFile();
                    if (file.exists() && logContent.equals(readLogText())) file.delete();
                }
            }

            @Override
            public void onFailure(HttpResult result) {
                Log.w("TAG", "postError Failure");
            }
        }).execute();

    }

    /**
     * Returns an empty string for null or when any exception in the cause chain is an
     * UnknownHostException, so host lookup failures are logged without a stack trace. Otherwise
     * the full printStackTrace output, causes included, is captured as text.
     */
    private String stackTraceToString(Throwable throwable) {
        if (throwable == null) return "";
        Throwable cause = throwable;
        while (cause != null) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
            cause = cause.getCause();
        }
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 日志文件解释器bean
     */
    private final class LogBean implements Serializable {
        /**
         * Gson maps these field names to the JSON keys in both the file and the upload, so entries
         * saved before a rename would read back with that field null.
         */
        private String errorTime;
        private String errorMsg;
        private String status;
        private String remark;

        /**
         * Each entry is stamped with the current time as yyyy-MM-dd HH:mm:ss when created; the
         * three-argument constructor chains here.
         */
        public LogBean() {
            this.errorTime = CommUtils.getSysTime("yyyy-MM-dd HH:mm:ss");
        }

        public LogBean(String status, String errorMsg, String remark) {
            this();
            this.errorMsg = errorMsg;
            this.status = status;
            this.remark = remark;
        }

        public String getErrorTime() {
            return errorTime;
        }

        public void setErrorTime(String errorTime) {
            this.errorTime = errorTime;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Upload payload: the user identity plus the entries, serialised together by JsonUtils.
     */
    private final class LogsBean implements Serializable {
        private String userId;
        private String openId;
        private List<LogBean> errorMsgList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public List<LogBean> getErrorMsgList() {
            return errorMsgList;
        }

        public void setErrorMsgList(List<LogBean> errorMsgList) {
            this.errorMsgList = errorMsgList;
        }
    }


    /**
     * 上传当前信息到日志接口中
     *
     * @param msg 错误信息
     */
    public void uploadErrorMsg(String msg) {
        // Builds the same payload shape as uploadPendingLogs for one message but also sets openId.
        // The reply is ignored and a failure is only logged, so the message is not kept for
        // another attempt.
        String url = DoctorUrl.getInstance(contextRef.get()).getLogUpload();
        Map<String, String> params = new HashMap<>();

        LogsBean logsBean = new LogsBean();

        String openId = UserModel.getOpenId();
        LogBean logBean = new LogBean();
        logBean.setErrorMsg(msg);
        logBean.setErrorTime(CommUtils.getSysTime("yyyy-MM-dd HH:mm:ss"));
        logsBean.setOpenId(openId);
        logsBean.setUserId(UserModel.getUserId());
        List<LogBean> logList = new ArrayList<>();
        logList.add(logBean);
        logsBean.setErrorMsgList(logList);

        String jsonMap = JsonUtils.toJson(logsBean);

        params.put("jsonMap", jsonMap);
        new HttpAsyncTask(3, url, params, new IHttpResult() {


            @Override
            public void onSuccess(HttpResult result) {

            }

            @Override
            public void onFailure(HttpResult result) {
                Log.w("TAG", "postError Failure");
            }
        }).execute();
    }
}
