package cn.org.bjca.signet.component.core.bean.params;

/**
 * A scanned sign code: its data is the sign id.
 */
public class ScanSignCodeBean {

    private String data;

    /**
     * Null unless filled by reflection; there is no setter.
     */
    public String getData() {
        return data;
    }
}
