package cn.org.bjca.signet.component.core.bean.params;

/**
 * An id card type that OCR offers: its code (such as SF) and its name.
 */
public class IdCardTypeInfo {

    /**
     * No accessors: the fields can only be filled or read by reflection.
     */
    private String type;

    private String name;
}
