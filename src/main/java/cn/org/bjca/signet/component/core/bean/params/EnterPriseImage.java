package cn.org.bjca.signet.component.core.bean.params;

import java.io.Serializable;

/**
 * The picture of an enterprise seal (Base64) with the seal's id.
 */
public class EnterPriseImage implements Serializable {

    /**
     * Kept at 1 so that serialized instances stay readable; change it only when the serialized
     * form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private String sealId;

    private String image;

    public String getSealId() {
        return sealId;
    }

    public String getImage() {
        return image;
    }
}
