package cn.org.bjca.signet.component.core.factory;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a QR scan (QR_SCAN_CODE).
 */
public class QrScanResultFactory {

    /**
     * SignetResultFactory.clearData does not empty this map, so entries outlast the flow.
     */
    public static Map<String, String> resultMap = new HashMap<String, String>();
}
