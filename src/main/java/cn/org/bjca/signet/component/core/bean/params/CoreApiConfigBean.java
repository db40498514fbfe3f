/*
 * Extends SignetConfigBean with an app id and a useSelfSignCert setting.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class CoreApiConfigBean extends SignetConfigBean
{

    /**
     * Starts as the text "false", not a boolean, and the setter accepts any string.
     */
    private String useSelfSignCert = "false";
    private String appId;

    public String getUseSelfSignCert()
    {
        return useSelfSignCert;
    }

    public void setUseSelfSignCert(String useSelfSignCert)
    {
        this.useSelfSignCert = useSelfSignCert;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

}
