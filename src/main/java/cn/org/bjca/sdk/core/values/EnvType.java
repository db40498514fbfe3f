package cn.org.bjca.sdk.core.values;

/**
 * Order and names matter to switch statements in EnvCheck; each new value also needs a URL there
 * or falls to production.
 */
public enum EnvType {
    /**
     * 生产环境
     */
    PUBLIC,
    /**
     * 集成环境
     */
    INTEGRATE,
    /**
     * 测试环境
     */
    TEST,
    /**
     * 开发环境
     */
    DEV,
    /**
     * 测试域名环境
     */
    TEST_DOMAIN,
    /**
     * 开发域名环境
     */
    DEV_DOMAIN
}
