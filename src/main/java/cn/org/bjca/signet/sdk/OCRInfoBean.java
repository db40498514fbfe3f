/*
 * Extends ResultEntity with four OCR result strings: period, name, card number and request id. It
 * is delivered through SignetCallBack.selfRegGetOcrCallBack together with the inherited status and
 * message. Each field is a plain getter and setter pair with no checks.
 */
package cn.org.bjca.signet.sdk;

public class OCRInfoBean extends ResultEntity{

    private String ocrPeriod;
    private String ocrName;
    private String ocrCardNumber;
    private String ocrRequestId;

    public String getOcrPeriod() {
        return ocrPeriod;
    }

    public void setOcrPeriod(String ocrPeriod) {
        this.ocrPeriod = ocrPeriod;
    }

    public String getOcrName() {
        return ocrName;
    }

    public void setOcrName(String ocrName) {
        this.ocrName = ocrName;
    }

    public String getOcrCardNumber() {
        return ocrCardNumber;
    }

    public void setOcrCardNumber(String ocrCardNumber) {
        this.ocrCardNumber = ocrCardNumber;
    }
    

    public String getOcrRequestId() {
        return ocrRequestId;
    }

    public void setOcrRequestId(String ocrRequestId) {
        this.ocrRequestId = ocrRequestId;
    }
}
