/*
 * Static helpers that share no state. They build a flat JSON-like string from a string map,
 * convert pixels to dp, size views from the screen's shorter or longer side, check connectivity,
 * and format, parse and compare dates. getDateFormat picks one of the four pattern constants from
 * the characters a string contains, and getIntervalDay uses it to parse each argument with its own
 * pattern. Parse failures are caught inside each method and become 0, an empty string or null
 * rather than an exception.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CommUtils {

    public static final String DATE_FORMAT_YEAR_CHINESE = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_YEAR_CHINESE_HOURS = "yyyy年MM月dd日 HH:mm:ss";

    public static final String DATE_FORMAT_YEAR_ENGLISH = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YEAR_ENGLISH_HOURS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Each entry is appended as "key":"value" followed by a comma, with keys and values inserted
     * as they are, so every value comes out as a quoted string. For example, {a=1} gives {"a":"1"}
     * and an empty map gives {}.
     */
    public static String hashMapToJson(HashMap<String, String> mapData) {
        String jsonStr = "{";
        Iterator<Map.Entry<String, String>> iterator = mapData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            jsonStr += "\"" + key + "\":";
            jsonStr += "\"" + value + "\",";
        }
        // The last comma is always the one after the final entry. With no entries the text is just
        // {, no comma is found and nothing is cut.
        int lastComma = jsonStr.lastIndexOf(",");
        if (lastComma >= 0) {
            jsonStr = jsonStr.substring(0, lastComma);
        }
        return jsonStr += "}";
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative results to the nearest integer. For
     * example, 301 px at density 2.0 gives 150.5 + 0.5, which is 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses the shorter side so the result does not change with orientation. On a 1080x1920
     * display, 0.8 gives 864 in portrait and in landscape.
     */
    public static int setWidth(Context context, double percent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int hei = wm.getDefaultDisplay().getHeight();
        int wid = wm.getDefaultDisplay().getWidth();

        int res = 0;

        if (hei > wid)
            res = (int) (wid * percent);
        else
            res = (int) (hei * percent);
        return res;
    }

    /**
     * Same as setWidth but with the longer side, so 1080x1920 with 0.5 gives 960 either way.
     */
    public static int setHeight(Context context, double percent) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int hei = wm.getDefaultDisplay().getHeight();
        int wid = wm.getDefaultDisplay().getWidth();

        int res = 0;

        if (hei > wid)
            res = (int) (hei * percent);
        else
            res = (int) (wid * percent);
        return res;
    }

    /**
     * 网络能否进行访问
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true at the first network in the CONNECTED state. A missing service or an empty
        // list gives false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return false;
        }

        NetworkInfo[] allNetInfo = mConnectivityManager.getAllNetworkInfo();
        if (allNetInfo != null && allNetInfo.length > 0) {
            for (int i = 0; i < allNetInfo.length; i++) {
                // 判断当前网络状态是否为连接状态
                if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both strings are parsed with the fixed 年/月/日 pattern. The millisecond gap is divided by
     * 86,400,000 and truncated, so it is positive when date2 is later: dates nine days apart give
     * 9, or -9 when swapped. Any parse failure skips the division and returns 0, the same as
     * same-day input.
     */
    public static int daysBetween(String date1, String date2) {
        long betweenDays = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Calendar c1 = Calendar.getInstance();
            c1.setTime(sdf.parse(date1));

            long time1 = c1.getTimeInMillis();
            c1.setTime(sdf.parse(date2));
            long time2 = c1.getTimeInMillis();
            betweenDays = (time2 - time1) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) betweenDays;
    }

    /*
     * 获取系统时间
     */
    public static String getSysTime(String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @param format 格式
     * @param date 日期
     * @return 根据指定的日期和格式返回一个日期字符串
     */
    public static String DateFormat(String format,Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     *
     * @param format 新的日期格式
     * @param date 日期
     * @return 根据现有的日期格式反回一个新的日期格式的字符串
     */
    public static String StringFormat(String format,String date){
        // Parses and re-formats with the same pattern, so the output differs from the input only
        // where the pattern normalizes it, for example padding a one-digit month under MM.
        // Unparseable input is logged and gives an empty string.
        String dateformat = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date tempDate = sdf.parse(date);
            dateformat = sdf.format(tempDate);
        } catch (ParseException e) {
            Logs.e("日期格式转换异常->"+date+"->"+format,e);
        }

        return dateformat;
    }

    public static Date getDate(String format,String date){
        // A parse failure is logged through Logs.e and returns null, so callers must check for
        // null.
        SimpleDateFormat sdf = new SimpleDateFormat(format);// 初始化format格式
        Date datetime = null;
        try {
            datetime = sdf.parse(date);
        } catch (ParseException e) {
            Logs.e("日期格式转换异常->"+format+"->"+date,e);
        }

        return datetime;
    }

    /**
     * 根据不同字符串，返回不同时间格式
     * @param dateStr 日期字符串
     * @return 时间格式
     */
    public static String getDateFormat(String dateStr){
        // 年 is checked before the dash, so a string with both gets a Chinese pattern, and any
        // colon adds the time part. dateStr must not be null. A string with neither marker, such
        // as a slash-separated date, falls back to the Chinese date-only pattern.
        String dataformat = DATE_FORMAT_YEAR_CHINESE;
        if(dateStr.contains("年")){
            if(dateStr.contains(":")){
                dataformat = CommUtils.DATE_FORMAT_YEAR_CHINESE_HOURS;
            }else{
                dataformat = CommUtils.DATE_FORMAT_YEAR_CHINESE;
            }
        }else if(dateStr.contains("-")){
            if(dateStr.contains(":")){
                dataformat = CommUtils.DATE_FORMAT_YEAR_ENGLISH_HOURS;
            }else{
                dataformat = CommUtils.DATE_FORMAT_YEAR_ENGLISH;
            }
        }
        return dataformat;
    }

    /**
     * Each argument's pattern is detected separately, so the two strings may use different styles.
     * The result is returnDate minus now in whole days, truncated: returnDate 36 hours after now
     * gives 1, and a parse failure gives 0.
     */
    public static long getIntervalDay(String now, String returnDate) {
        long betweenDays = 0;

        try {
            String dateFormat = CommUtils.getDateFormat(returnDate);
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(sdf.parse(returnDate));

            long time1 = c1.getTimeInMillis();

            dateFormat = CommUtils.getDateFormat(now);
            sdf = new SimpleDateFormat(dateFormat);

            c1.setTime(sdf.parse(now));
            long time2 = c1.getTimeInMillis();
            betweenDays = (time1 - time2) / (1000 * 3600 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return betweenDays;
    }

}
