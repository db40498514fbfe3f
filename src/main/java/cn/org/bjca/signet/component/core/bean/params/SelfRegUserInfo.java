package cn.org.bjca.signet.component.core.bean.params;

/**
 * The user that registers himself: name, id card number and mobile.
 */
public class SelfRegUserInfo {

    /**
     * selfRegister sets the name and card number from the OCR result and the mobile from the
     * page's form.
     */
    private String name;

    private String idCardNumber;

    private String mobile;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
