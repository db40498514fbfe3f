package cn.org.bjca.signet.component.core.bean.params;

/**
 * What the id confirmation page shows: name, card number and period of validity.
 */
public class ConfirmIdPageInfoBean {

    private String name;

    private String cardNum;

    private String period;

    /**
     * Setters only: nothing in this class reads the fields back.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
