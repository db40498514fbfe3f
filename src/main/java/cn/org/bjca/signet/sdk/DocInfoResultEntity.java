/*
 * Carries a document's docuURL, docuStatus, location and persionSingImage strings as a
 * ResultEntity. It uses plain getters and setters with no checks, so each field stays null until
 * its setter runs and keeps whatever value it is given.
 */
package cn.org.bjca.signet.sdk;

/**
 * The document info handed to the caller.
 */
public class DocInfoResultEntity extends ResultEntity {

    private String docuURL;

    private String docuStatus;

    private String location;

    private String persionSingImage;

    public String getDocuURL() {
        return docuURL;
    }

    public void setDocuURL(String docuURL) {
        this.docuURL = docuURL;
    }

    public String getDocuStatus() {
        return docuStatus;
    }

    public void setDocuStatus(String docuStatus) {
        this.docuStatus = docuStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPersionSingImage() {
        return persionSingImage;
    }

    public void setPersionSingImage(String persionSingImage) {
        this.persionSingImage = persionSingImage;
    }
}
