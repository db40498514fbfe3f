package cn.org.bjca.sdk.core.inner.bean;

/**
 * The portal's answer with its data read as a DataBean.
 */
public class NetBeanWithData {

    /**
     * The field is typed as DataBean so Gson fills its fields instead of a generic map.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }
}
