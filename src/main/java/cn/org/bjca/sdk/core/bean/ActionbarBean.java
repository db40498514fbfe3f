package cn.org.bjca.sdk.core.bean;

/**
 * How the SDK's screens show their title bar: its background colour ("#RRGGBB").
 */
public class ActionbarBean {

    /**
     * Null or empty keeps the title bar's own background. Any other value must parse with
     * Color.parseColor.
     */
    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
