/*
 * Reply bean that adds one appConfig string to MsspResponseBase; the whole configuration is held
 * as that single string.
 */
package cn.org.bjca.signet.component.core.bean.protocols;

public class GetAppConfigResponse extends MsspResponseBase {

    private String appConfig;

    public String getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(String appConfig) {
        this.appConfig = appConfig;
    }
}
