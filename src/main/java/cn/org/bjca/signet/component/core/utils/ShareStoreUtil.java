package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.bjca.signet.component.core.database.CoreDataBaseDao;
import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.util.Map;

/**
 * The component's settings in the app's preferences, and the store of the older version, which
 * kept its users under KEY_USER_LIST (msspIDs separated by commas) and each of their values
 * under the msspID followed by the column name, such as "U1_RSA_SIGN_CERT".
 */
public class ShareStoreUtil {

    /**
     * Renaming either file name loses what is already stored under it.
     */
    private static final String STORE_NAME = "SIGNET_CORE_INFO";
    private static final String OLD_STORE_NAME = "SIGNET_SDK_INFO";

    private static SharedPreferences store(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** "" when the key is unset. */
    public static String getInfo(Context context, String key) {
        return getInfo(context, key, "");
    }

    public static String getInfo(Context context, String key, String defValue) {
        return store(context, STORE_NAME).getString(key, defValue);
    }

    public static void setInfo(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        store(context, STORE_NAME).edit().putString(key, value).commit();
    }

    /** "" when the older version left nothing under the key. */
    public static String getOldInfo(Context context, String key) {
        return store(context, OLD_STORE_NAME).getString(key, "");
    }

    public static void setOldInfo(Context context, String key, String value) {
        store(context, OLD_STORE_NAME).edit().putString(key, value).commit();
    }

    /**
     * Moves the older version's users into the database: a row for each msspID of KEY_USER_LIST,
     * with every value that was stored under that msspID.
     */
    public static void updateData(Context context) {
        CoreDataBaseDao dao = CoreDataBaseDao.getDaoInstance(context);
        // A snapshot of every old entry, read once before the loop.
        Map<String, ?> old = store(context, OLD_STORE_NAME).getAll();
        // With no user list, split gives one "" entry, which is skipped. Spaces around ids are
        // trimmed.
        for (String msspId : getOldInfo(context, "KEY_USER_LIST").split(",")) {
            msspId = msspId.trim();
            if (StringUtil.isEmpty(msspId)) {
                continue;
            }
            try {
                dao.insertMsspID(msspId);
                for (Map.Entry<String, ?> entry : old.entrySet()) {
                    // "U1_RSA_SIGN_CERT" becomes column "_RSA_SIGN_CERT". Matching on the "_"
                    // keeps "U1" from taking the values of "U10". Values that are not strings are
                    // skipped.
                    if (entry.getKey().startsWith(msspId + "_") && entry.getValue() instanceof String) {
                        dao.updateInfo(msspId, entry.getKey().substring(msspId.length()), (String) entry.getValue());
                    }
                }
            } catch (SignetApiException e) {
                // A failing user is only logged, the rest are still moved, and the old store is
                // left as it was.
                e.printStackTrace();
            }
        }
    }
}
