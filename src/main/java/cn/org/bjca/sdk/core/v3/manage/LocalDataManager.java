/*
 * Wraps one private SharedPreferences file in static getters and setters for strings, longs and
 * booleans. init must run before any other method, because preferences stays null until then.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The doctor SDK's local data, in the app's preferences; init gives it the context.
 */
public class LocalDataManager {

    private static final String STORE_NAME = "ywx_local_data";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used so the store does not keep the Activity passed in;
        // calling init again just reopens the same file.
        preferences = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // commit writes synchronously, so the value is stored by the time save returns; the long
        // and boolean saves and remove work the same way.
        preferences.edit().putString(key, value).commit();
    }

    public static void save(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public static void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /** "" when unset. */
    public static String getString(String key) {
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public static void clear() {
        preferences.edit().clear().commit();
    }
}
