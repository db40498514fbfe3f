package cn.org.bjca.sdk.core.bean;

/**
 * How the SDK's screens show their title bar: its background and title colours ("#RRGGBB").
 */
public class ActionbarBean {

    private String backgroundColor;
    private String titleColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
