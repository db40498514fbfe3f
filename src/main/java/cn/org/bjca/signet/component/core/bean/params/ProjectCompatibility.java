package cn.org.bjca.signet.component.core.bean.params;

/**
 * The project's compatibility settings (assets/projectCompatibility.json): the device id suffix and the device id source.
 */
public class ProjectCompatibility {

    private String projectSuffix;

    private String ywqDevice;

    /**
     * No setters: the values stay null unless filled by reflection.
     */
    public String getProjectSuffix() {
        return projectSuffix;
    }

    public String getYwqDevice() {
        return ywqDevice;
    }
}
