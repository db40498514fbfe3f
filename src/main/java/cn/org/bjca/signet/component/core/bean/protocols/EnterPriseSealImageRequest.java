/*
 * Request bean that adds one imageID string to RequestBase; it is null until set and is stored as
 * given.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class EnterPriseSealImageRequest extends RequestBase{
    private String imageID;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }
}
