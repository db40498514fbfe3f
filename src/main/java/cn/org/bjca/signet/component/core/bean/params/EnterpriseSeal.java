package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;

/**
 * A seal of an enterprise: its id and name.
 */
public class EnterpriseSeal implements Serializable {

    /**
     * Fixed at 1 so that earlier serialized seals still deserialize after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String sealId;

    private String sealName;

    public String getSealId() {
        return sealId;
    }

    public String getSealName() {
        return sealName;
    }
}
