/*
 * Serializable holder for the "webApp" object in webApp.json. Most fields have only setters, and
 * only the display icon, app name and plugin list can be read back. Serializing an instance also
 * serializes every PluginInfo in pluginList, which is why that class is Serializable too.
 */
package hik.ga.common.hatom.framework.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：webApp.json 中 "webApp" 对象的内容
 */
public class WebAppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String author;
    private String description;
    private String displayIcon;
    private String displayName;
    private String updateTime;
    private String versionCode;
    private String webAppName;
    /**
     * May be null when the JSON has no pluginList; getPluginList returns it as stored, without
     * replacing null.
     */
    private List<PluginInfo> pluginList;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(String displayIcon) {
        this.displayIcon = displayIcon;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getWebAppName() {
        return webAppName;
    }

    public void setWebAppName(String webAppName) {
        this.webAppName = webAppName;
    }

    public List<PluginInfo> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<PluginInfo> pluginList) {
        this.pluginList = pluginList;
    }
}
