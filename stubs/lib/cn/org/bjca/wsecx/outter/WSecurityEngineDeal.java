/*
 * Stand-in for the key-device engine's factory (cn.org.bjca.wsecx): one soft-key engine for each
 * module code (the device maker's implementation name).
 */
package cn.org.bjca.wsecx.outter;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.wsecx.soft.SoftKeyEngine;

public class WSecurityEngineDeal {

    private static final Map<String, SoftKeyEngine> ENGINES = new HashMap<String, SoftKeyEngine>();

    public static synchronized IWSecurityEngine getInstance(String moduleCode) {
        SoftKeyEngine engine = ENGINES.get(moduleCode);
        if (engine == null) {
            engine = new SoftKeyEngine(moduleCode);
            ENGINES.put(moduleCode, engine);
        }
        return engine;
    }
}
