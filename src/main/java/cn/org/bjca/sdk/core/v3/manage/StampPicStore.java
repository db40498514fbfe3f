/*
 * Keeps the stamp picture in the private SharedPreferences file yiwangxinStamp through a
 * process-wide singleton. initContext must run first: it stores the application context used by
 * the context-free methods. It also performs a one-time migration of a picture kept under
 * LocalDataManager's stampPic key. Writes use commit, so they finish before the method returns.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.org.bjca.sdk.core.utils.RSAUtil;

/**
 * 印章图片在本地的存储
 */
public class StampPicStore {

    private Context appContext;

    /**
     * 保存ApplicationContext，并迁移旧的印章存储
     */
    public void initContext(Context context) {
        // appContext is set before migrateStampPic because the migration's hasStampPic call reads
        // it.
        this.appContext = context.getApplicationContext();
        migrateStampPic(appContext);
    }


    private static StampPicStore instance;

    public static StampPicStore getInstance() {
        if (instance == null) {
            synchronized (StampPicStore.class) {
                if (instance == null) {
                    instance = new StampPicStore();
                }
            }
        }
        return instance;
    }


    /**
     * 本地存储印章
     */
    public void saveStampPic(Context context, String pic) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("stampPic", pic);
        editor.commit();
    }

    public void setStampPic(String pic) {
        saveStampPic(appContext, pic);
    }

    public String getStampPic() {
        return readStampPic(appContext);
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("yiwangxinStamp", Context.MODE_PRIVATE);
    }

    /**
     * 读取印章存储的内容
     */
    public String readStampPic(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // A missing value comes back as an empty string, which stampPicExists treats as no stamp.
        String pic = preferences.getString("stampPic", "");

        return pic;
    }

    public void clearStampPic() {
        SharedPreferences preferences = getPrefs(appContext);
        if (preferences != null) {
            // Clears the whole file, including the migration flag, so the next initContext repeats
            // the migration check.
            preferences.edit().clear().commit();
        }
    }

    public boolean hasStampPic() {
        return stampPicExists(appContext);
    }

    /**
     * 印章是否存在
     */
    public boolean stampPicExists(Context context) {
        return !TextUtils.isEmpty(readStampPic(context));
    }

    /**
     * 之前存储的印章图片信息做了加密操作
     * 这里需要对新的存储做一个迁移操作
     */
    private void migrateStampPic(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // 存储标记
        final String key = "stampPicHadDealError";
        boolean isDeal = preferences.getBoolean(key, false);
        // The flag makes the migration run once; after it is set, later initContext calls return
        // here.
        if (isDeal) return;
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, true);
        // 已经存在新的存储内容时不覆盖
        if (!hasStampPic()) {
            String oldPic = LocalDataManager.getString("stampPic");
            if (!TextUtils.isEmpty(oldPic)) {
                String stampPic = RSAUtil.decode(oldPic);
                // If decoding yields nothing, the old value is taken as unencrypted and copied as
                // is.
                if (TextUtils.isEmpty(stampPic)) {// 解密失败，之前存储的就是未加密的图片
                    stampPic = oldPic;
                }
                editor.putString("stampPic", stampPic);
            }
        }

        // The flag and any copied picture are committed together, and only then is the old key
        // removed.
        editor.commit();
        LocalDataManager.remove("stampPic");
    }

}
