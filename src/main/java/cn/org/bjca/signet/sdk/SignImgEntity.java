/*
 * ResultEntity whose imgCode getter and setter are redirected to a field of its own, hiding the
 * inherited imgCode field.
 */
package cn.org.bjca.signet.sdk;

public class SignImgEntity extends ResultEntity {

    private String imgCode;

    @Override
    public String getImgCode() {
        return imgCode;
    }

    @Override
    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
