/*
 * Looks up resource IDs by name at run time in the app's own package, with one helper for each
 * resource type (layout, string, drawable, mipmap, style, id), each a thin wrapper over
 * Resources.getIdentifier.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

/**
 * @Description: 工具类
 */
public class ResUtil {

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // treat 0 as not found; the same holds for every method here.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getMipmapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
