package cn.org.bjca.signet.component.core.utils;

import android.util.Base64;

/**
 * String checks and conversions of the core component.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Null and the zero-length string both count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** A PIN is 6 to 12 letters or digits, with no special characters. */
    public static boolean checkPinValue(String pin) {
        // Null gives false rather than throwing; "12345" is too short and "abc_12345" fails on the
        // underscore.
        return pin != null && pin.matches("[A-Za-z0-9]{6,12}");
    }

    /** Enterprise users' msspIDs begin with "ENA_". */
    public static boolean isEnterUser(String msspID) {
        return msspID != null && msspID.startsWith("ENA_");
    }
}
