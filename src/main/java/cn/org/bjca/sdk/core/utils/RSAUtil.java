package cn.org.bjca.sdk.core.utils;

/**
 * Reads back values that an older version may have stored encrypted. This version stores them
 * as they are, and no key to decrypt is at hand: every value reads back as not encrypted ("").
 */
public class RSAUtil {

    /**
     * The argument is not read, so every input, null included, gives the same result.
     */
    public static String decode(String value) {
        return "";
    }
}
