/*
 * Holds the server URL string as base settings that CoreApiConfigBean extends.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class SignetConfigBean
{
    private String signetServUrl;

    public String getSignetServUrl()
    {
        return signetServUrl;
    }

    public void setSignetServUrl(String signetServUrl)
    {
        this.signetServUrl = signetServUrl;
    }

}
