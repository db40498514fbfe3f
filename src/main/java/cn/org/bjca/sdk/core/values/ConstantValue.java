/*
 * Groups fixed strings and codes: form field keys, SMS verification-code kinds, request parameter
 * names, date patterns, option codes in the Wsecx-named block, user-facing messages and a Base64
 * constant named as a signing public key. Every member is static and nearly all are final, so
 * values are read without creating an instance.
 */
package cn.org.bjca.sdk.core.values;

public final class ConstantValue {

    //提交的数据键
    public static final String SUBMIT_LIST = "list";
    public static final String SUBMIT_SIGN_ID = "signId";

    //sdk sign device type
    public final static String SDK_DEVICE_TYPE = "01";// sdk设备类型

    //spilt openId char
    public final static String SPILT_OPENID = "&&";
    /**
     * SimpleDateFormat-style pattern giving a four-digit year, two-digit month and two-digit day
     * joined by hyphens; MM must stay uppercase, because mm would mean minutes.
     */
    public static final String TIME_YEAR_MONTH_DAY = "yyyy-MM-dd";
    //验证码类型
    public final static class SMSType {
        public final static int certDown = 0;
        public final static int login = 1;
        public final static int pwdReset = 2;
        public final static int register = 3;
    }

    /**
     * CLIENT_ID and clientId hold the same text, so either one yields the same request key.
     */
    public final static class KeyParams {
        public final static String PHONE_NUM = "phoneNum";
        public final static String CLIENT_ID = "clientId";
        public static final String sysTag = "sysTag";
        public static final String type = "type";
        public static final String firmId = "firmId";

        public static final String phone = "phone";
        public static final String clientId = "clientId";
        public static final String verifyCode = "verifyCode";
        public static final String pin = "pin";
        public static final String userId = "userId";
    }

    // 获取证书 证书 oid
    public static final String CARD_ID = "2.16.840.1.113732.2";

    /**
     * Option codes are kept as the strings "1" to "5" rather than ints, so callers compare them as
     * text.
     */
    public static final class WsecxConstant {

        public static final String FAILURE = "-1";
        public final static String SM1 = "3";  // 加密选项
        public final static String SM4 = "4";
        public final static String DES = "2";
        public final static String SSF = "1";
        public static final String FLAG5 = "5";
        public final static String CHAR_SET = "UTF-8";

        public static final int PIN_LOCKNUM = 9;
        public static final String CONTAINER_CUR_INKEY = "BJCAENVSN";

        public static final String INIT_ADMIN_PIN_BASE64 = "eEVUTXhFVE0=";

    }


    /**
     * Same field order as TIME_YEAR_MONTH_DAY, but with Chinese year, month and day characters as
     * separators for display.
     */
    public final static String TIME_CERT = "yyyy年MM月dd日";

    public static final String DEF_VERSION_HTML = "1.0";

    public static final String SUCCESS = "操作成功";
    public static final String NET_RESULT_OK = "0";

    /**
     * This field is not final, so any code may reassign this message, and every later reader then
     * sees the new text.
     */
    public static String ERROR_NET_TIP = "网络连接失败，请重试！";


    /**
     * Held as one Base64 literal; changing any character changes the decoded bytes.
     */
    public static final String SIGN_PUBLICKEY = "MIIE7zCCA9egAwIBAgIKQAAAAAAAABUhEzANBgkqhkiG9w0BAQUFADBSMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjAeFw0xMjEyMTExNjAwMDBaFw0xNzEyMTIxNTU5NTlaMD0xCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARVQU1TMQ0wCwYDVQQLDARVQU1TMRAwDgYDVQQDDAdVQU1TUlNBMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsLnkJaVr5hdNlqPNhU+YW4LctrwuDCeUb+GHSPNd/g83nNGibYWqNmYgyVw2jZPTDNrZDw/piWhPsV9iWY0Ie6zuUbrKRQEWBEuQxXhEoRv92nw1BWzd7vvOk63Xss7iWqLn8PvE6a4OJC90mWPDQFfiLl49SYbK5QvfD5lY5TQIDAQABo4ICXjCCAlowHwYDVR0jBBgwFoAU+7fUVhdYjCN91fhCAdTtd5tX6+kwDAYDVR0PBAUDAwf4ADArBgNVHRAEJDAigA8yMDEyMTIxMjAwMDAwMFqBDzIwMTcxMjEyMjM1OTU5WjAJBgNVHRMEAjAAMIGvBgNVHR8EgacwgaQwbaBroGmkZzBlMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEYMBYGA1UECwwPUHVibGljIFRydXN0IENBMRowGAYDVQQDDBFQdWJsaWMgVHJ1c3QgQ0EtMjERMA8GA1UEAxMIY2E0Y3JsMjMwM6AxoC+GLWh0dHA6Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9wdGNhL2NhNGNybDIzLmNybDARBglghkgBhvhCAQEEBAMCAP8wKgYLYIZIAWUDAgEwCQoEG2h0dHA6Ly9iamNhLm9yZy5jbi9iamNhLmNydDAMBgUqVgsHCQQDSkoxMA8GCGCGSAGG+EQCBANKSjEwGwYIKlaGSAGBMAEEDzAxMTAwMDEwMDA0MzA4MjARBgYqVgsHAQgEBzUwQ0BKSjEwgbAGA1UdIASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEAbBuZBS/FvQfCXTwJTjUTjPrph+U7Uo00kLu0n412w340Be4luGpR/9lYvtKrEJ1baRbNdaeC2LVFuxaHaNrYeMESu2HEX3Duu1AuZGK25OpydS4cdGv42FaGlodBTAxQC8prJsCUP/fAhHRDul1tMV9VwZfj/3paPZz88Honz6MY0NvnFDUD8ufdlqqOZc8bv+buDR4fvll8UeJwMA573feYA85SZauamSsUwKT/QWYlBvqJrw5eKcQLS+lNjssM9AQ4vFpG8cY0JE7xoQugf7gNO3xJUAjkslcFzGpuwi1GrJuchsrnXO/bGAl5bAuR7E0b3/6hDOruQCR6l1A3/g==";

    /**
     * Version kept as text; a plain string comparison does not order dotted versions numerically.
     */
    public static final String VERSION = "3.5.0";

}
