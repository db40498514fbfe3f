package cn.org.bjca.signet.component.core.bean.params;

/**
 * An id card type that OCR offers: its code (such as SF) and its name.
 */
public class IdCardTypeInfo {

    private String type;

    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
