/*
 * Fixed base URLs for each environment and for the XBY gateway, chosen at run time through
 * EnvCheck. Each ends with a slash because callers append relative paths directly; TEST_DOMAIN and
 * DEV_DOMAIN repeat the TEST and DEV text, so a URL alone cannot tell them apart.
 */
package cn.org.bjca.sdk.core.values;

/**
 * IMAG_BASE_64_HEAD is a data-URI prefix, not an endpoint, and takes no part in environment
 * selection.
 */
public final class EnvUrl {
    /**
     * 生产环境 URL
     */
    public static final String PUBLIC = "https://www.sdk-portal.example/";
    /**
     * 集成环境 URL
     */
    public static final String INTEGRATE = "http://test.sdk-portal.example/";
    /**
     * 测试环境 URL
     */
    public static final String TEST = "http://beta.sdk-portal.example/";
    /**
     * 开发环境 URL
     */
    public static final String DEV = "http://dev.sdk-portal.example/";
    /**
     * 测试域名环境 URL
     */
    public static final String TEST_DOMAIN = "http://beta.sdk-portal.example/";
    /**
     * 开发域名环境 URL
     */
    public static final String DEV_DOMAIN = "http://dev.sdk-portal.example/";


    /**
     * XBY 生产环境URL
     */
    public static final String XBY_PUB = "https://www.sign-gateway.example:8443/MSSPServer/";
    /**
     * XBY beta环境URL
     */
    public static final String XBY_BETA = "http://beta.sign-gateway.example:8080/MSSPServer/";
    /**
     * XBY 开发环境URL
     */
    public static final String XBY_DEV = "http://dev.sign-gateway.example:8080/MSSPServer/";

    //非url
    public static final String IMAG_BASE_64_HEAD = "data:image/";


}
