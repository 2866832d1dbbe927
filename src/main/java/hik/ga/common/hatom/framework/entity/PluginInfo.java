/*
 * One entry of pluginList in webApp.json; it is Serializable, so WebAppInfo can carry it inside an
 * Intent or Bundle.
 */
package hik.ga.common.hatom.framework.entity;

import java.io.Serializable;

/**
 * 描述：webApp.json 中 pluginList 的一项
 */
public class PluginInfo implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable after fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    private String pluginName;
    private String pluginVersion;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
