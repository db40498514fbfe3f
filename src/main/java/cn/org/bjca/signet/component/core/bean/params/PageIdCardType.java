package cn.org.bjca.signet.component.core.bean.params;

/**
 * The id card types handed to the page.
 */
public class PageIdCardType {

    private IdCardTypeInfo[] idcardType;

    public void setIdcardType(IdCardTypeInfo[] idcardType) {
        // The array itself is kept, not a copy, so later changes to it show here.
        this.idcardType = idcardType;
    }
}
