package cn.org.bjca.signet.component.core.utils;

import com.google.gson.Gson;

/**
 * JSON conversion with Gson; the JSON keys are the field names.
 */
public class JsonUtil {

    /**
     * One shared instance; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    /** null for empty input; JSON that does not fit the class throws. */
    public static <T> T json2Object(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String object2Json(Object object) {
        // A null object gives the text "null".
        return GSON.toJson(object);
    }
}
