/*
 * Converts between objects and JSON in two ways: reflection over declared fields with org.json
 * (getJsonFromObject, toBean), and Gson (fromJson, toJson). There is also a Map wrapper. The
 * reflective methods skip static fields, see only fields the class itself declares and not
 * inherited ones, and open each field's access just for one read or write. Errors on a single
 * field are logged through Logs.e, and the remaining fields are still processed.
 */
package cn.org.bjca.sdk.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Fields holding null are left out. Each value is handed to JSONObject.put as it is, so nested
     * beans are not walked by this method.
     */
    public static String getJsonFromObject(Object t) {
        if (t == null) {
            return null;
        }
        Field[] fields = t.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < fields.length; i++) {
            if (isStatic(fields[i])) {
                continue;
            }
            Field field = fields[i];
            field.setAccessible(true);
            String fieldName = field.getName();
            try {
                Object object = field.get(t);
                if (object != null) {
                    jsonObject.put(fieldName, object);
                }
            } catch (IllegalAccessException e) {
                Logs.e(e.getMessage(), e);
            } catch (JSONException e) {
                Logs.e(e.getMessage(), e);
            } finally {
                field.setAccessible(false);
            }

        }
        return jsonObject.toString();
    }

    public static String getJsonFromMap(Map map) {
        // An empty map gives null, the same as a null map, rather than {}.
        if (map == null || map.isEmpty()) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        }
    }

    /**
     * Field-by-field mapping by exact name; invalid JSON or a class without an accessible
     * no-argument constructor gives null. Nested JSON objects are mapped recursively to the
     * field's type, while JSON arrays and numbers are set as-is and a type mismatch throws from
     * field.set.
     */
    public static <T> T toBean(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Object t = null;
        Class cl = null;
        try {
            // The class is resolved again through Class.forName using its name, which goes through
            // this class's loader.
            cl = Class.forName(clazz.getName());
            t = cl.newInstance();
        } catch (ClassNotFoundException e) {
            Logs.e("toBean", e);
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            Logs.e("toBean", e);
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            Logs.e("toBean", e);
            e.printStackTrace();
            return null;
        }

        Field[] fields = cl.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (isStatic(fields[i])) {
                continue;
            }
            Field field = fields[i];
            field.setAccessible(true);
            String fieldName = field.getName();
            try {
                // get throws when the key is absent. That expected case is not logged, so fields
                // with no matching key keep their defaults, and JSON keys with no matching field
                // are never read.
                Object object = jsonObject.get(fieldName);
                if (object instanceof JSONObject) {
                    Class classType = field.getType();
                    // The nested object is turned back into text and parsed by the recursive call.
                    // If that call returns null, the field keeps its default.
                    object = JsonUtils.toBean(jsonObject.getString(fieldName), classType);
                    if (object != null)
                        field.set(t, object);
                } else {
                    object = jsonObject.get(fieldName);
                    if (object != null)
                        field.set(t, object);
                }
            } catch (JSONException e) {
                // Matched on the message text: any other JSONException is logged, and either way
                // the loop moves on to the next field.
                if (!e.getMessage().contains("No value for")) {
                    Logs.e("toBean", e);
                }
            } catch (IllegalAccessException e) {
                Logs.e("toBean", e);
            } finally {
                field.setAccessible(false);
            }
        }
        T entity = (T) t;
        return entity;
    }

    public static <T> T fromJson(String json,Class<T> clazz){
        // Unlike toBean, Gson throws on malformed JSON instead of returning null.
        Gson gson = new Gson();
        return gson.fromJson(json,clazz);
    }

    public static String toJson(Object object){
        // By default Gson leaves out null fields, as getJsonFromObject does.
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    private static boolean isStatic(Field field) {
        int mod = field.getModifiers();
        return Modifier.isStatic(mod);
    }
}
