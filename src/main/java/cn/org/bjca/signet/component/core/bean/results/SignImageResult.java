/*
 * Serializable result bean that adds a signImageSrc string to SignetBaseResult.
 */
package cn.org.bjca.signet.component.core.bean.results;

import java.io.Serializable;

public class SignImageResult extends SignetBaseResult implements Serializable {

    /**
     * Fixed so that serialized forms still match this class after it is recompiled; change it only
     * when older serialized data should be rejected.
     */
    private static final long serialVersionUID = 3559533002594201715L;

    /**
     * 签名图片存储地址
     */
    private String signImageSrc;

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }
}
