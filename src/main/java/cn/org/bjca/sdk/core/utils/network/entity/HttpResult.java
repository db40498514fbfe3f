package cn.org.bjca.sdk.core.utils.network.entity;

/**
 * A response: the HTTP status (or a network error code) and the body.
 */
public class HttpResult {

    /**
     * This is either an HTTP status such as 200 or a network error code. Check it before reading
     * content.
     */
    private int status;

    private String content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
