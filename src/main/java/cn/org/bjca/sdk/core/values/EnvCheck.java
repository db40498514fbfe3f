/*
 * Maps between environment types, base service URLs and signing-gateway URLs, and stores a chosen
 * base URL in SharedPreferences. getUrlByEnvType feeds ComUrl, and getEnvTypeByUrl turns a stored
 * URL back into a type, falling back to PUBLIC for anything it does not recognize.
 */
package cn.org.bjca.sdk.core.values;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class EnvCheck {

    private static final EnvType DEF_ENV_TYPE =  EnvType.PUBLIC;
    /**
     * Relies on DEF_ENV_TYPE being declared above it: static fields initialize in order, and
     * switching on a still-null enum would throw a NullPointerException.
     */
    public static final String DEF_URL =  getUrlByEnvType(DEF_ENV_TYPE);

    private static final String URL_FILE = "urlFile";
    private static final String URL_KEY = "url";

    /**
     * 环境配置的 meta-data 键
     */
    private static final String KEY_ENV_META_DATA = "cn.org.bjca.ywq.env";


    /**
     * 从 SharedPreferences 中获取url
     */
    public static String getUrlFromFile(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(URL_FILE,Context.MODE_PRIVATE);
        // Returns DEF_URL, the PUBLIC base URL, when nothing has been saved under this key.
        return sharedPreferences.getString(URL_KEY, DEF_URL);
    }


    /**
     * 保存url
     */
     static boolean saveUrlToFile(Context context,String url){
         SharedPreferences sharedPreferences = context.getSharedPreferences(URL_FILE,Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putString(URL_KEY, url);
         // commit writes synchronously and returns whether the write succeeded, which is the value
         // handed back to the caller.
         return editor.commit();
     }


     /**
      * 由url 返回 EnvType
      */
     public static EnvType getEnvTypeByUrl(String url){
         EnvType envType;
         // A String switch matches with equals, so the URL must match exactly, trailing slash
         // included, and a null URL throws a NullPointerException. TEST_DOMAIN and DEV_DOMAIN
         // share their text with TEST and DEV, so their URLs map back to TEST and DEV; any other
         // text, such as a URL without its slash, becomes PUBLIC.
         switch (url){
             case EnvUrl.PUBLIC:
                 envType = EnvType.PUBLIC;
                 break;
             case EnvUrl.TEST:
                 envType = EnvType.TEST;
                 break;
             case EnvUrl.INTEGRATE:
                 envType = EnvType.INTEGRATE;
                 break;
             case EnvUrl.DEV:
                 envType = EnvType.DEV;
                 break;
             default:
                 envType = EnvType.PUBLIC;
                 break;
         }

         return envType;

     }

     /**
      * 由 环境变量 返回 url
      */
    public static String getUrlByEnvType(EnvType envType){
        String url;
        // Each of the six EnvType constants has its own case; a null envType throws a
        // NullPointerException at the switch.
        switch (envType){
            case PUBLIC:
                url = EnvUrl.PUBLIC;
                break;
            case TEST:
                url = EnvUrl.TEST;
                break;
            case INTEGRATE:
                url = EnvUrl.INTEGRATE;
                break;
            case DEV:
                url = EnvUrl.DEV;
                break;
            case TEST_DOMAIN:
                url = EnvUrl.TEST_DOMAIN;
                break;
            case DEV_DOMAIN:
                url = EnvUrl.DEV_DOMAIN;
                break;
            default:
                url = EnvUrl.PUBLIC;
                break;
        }
        return url;
     }


    public static boolean equalUrl(ComUrl comUrl, EnvType envType){
        String baseUrl = comUrl.getBaseUrl();
        String envUrl = getUrlByEnvType(envType);

        // TextUtils.equals is null-safe, so a ComUrl with no base URL yields false rather than
        // throwing.
        return (TextUtils.equals(baseUrl,envUrl));

    }


    public static String getXbyUrlByDevId(EnvType devId){
        String url;
        // PUBLIC goes to XBY_PUB and INTEGRATE to XBY_DEV, while TEST, DEV and both domain types
        // share XBY_BETA.
        switch (devId){
            case PUBLIC:
                url = EnvUrl.XBY_PUB;
                break;
            case TEST:
            case DEV:
            case TEST_DOMAIN:
            case DEV_DOMAIN:
                url = EnvUrl.XBY_BETA;
                break;
            case INTEGRATE:
                url = EnvUrl.XBY_DEV;
                break;
            default:
                url = EnvUrl.XBY_PUB;
        }
        return url;
    }


}
