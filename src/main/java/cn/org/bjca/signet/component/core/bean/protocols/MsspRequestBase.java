/*
 * Adds a version string, unset until setVersion is called, to the access token held by
 * RequestBase.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

/**
 * Base of the versioned gateway requests.
 */
public class MsspRequestBase extends RequestBase {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
