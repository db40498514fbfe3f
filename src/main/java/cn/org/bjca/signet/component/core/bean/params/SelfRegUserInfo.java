package cn.org.bjca.signet.component.core.bean.params;

/**
 * The user that registers himself: name, id card number and mobile.
 */
public class SelfRegUserInfo {

    private String name;

    private String idCardNumber;

    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
