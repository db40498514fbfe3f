package cn.org.bjca.sdk.core.utils;

/**
 * Checks of what callers give.
 */
public class ValidatorUtil {

    /** A phone number: 11 digits beginning with 1. */
    public static boolean isPhone(String phone) {
        // matches must cover the whole string, so "+86" in front or a trailing space fails. Null
        // gives false.
        return phone != null && phone.matches("1\\d{10}");
    }
}
