/*
 * Simple XML mapping for the AppInfo element of an app store version reply. strict = false makes
 * the parser skip unknown elements. Every field except minVersionCode is required, so a missing
 * element fails parsing. All values are kept as strings, so versionCode must be parsed to an int
 * before any numeric comparison.
 */
package hik.business.ga.portal.main.model.remote.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AppInfo", strict = false)
public class AppInfo {

    /**
     * 应用的ID
     */
    @Element(name = "ID")
    public String id;

    /**
     * 应用的显示名称
     */
    @Element(name = "DisplayName")
    public String displayName;

    /**
     * 应用的包名
     */
    @Element(name = "PackageName")
    public String packageName;

    /**
     * 版本名称
     */
    @Element(name = "VersionName")
    public String versionName;

    /**
     * 应用最小版本
     */
    @Element(name = "minVersionCode",required = false)
    public String minVersionCode;

    /**
     * 应用的版本号
     */
    @Element(name = "VersionCode")
    public String versionCode;

    /**
     * 更新简介
     */
    @Element(name = "UpdateInfo")
    public String updateInfo;

    /**
     * 应用描述
     */
    @Element(name = "Desc")
    public String desc;

    /**
     * 应用的图标
     */
    @Element(name = "Icon")
    public String icon;

    /**
     * 下载地址
     */
    @Element(name = "Address")
    public String address;

    /**
     * 插件包md5值
     */
    @Element(name = "PlugfileMD5")
    public String plugfileMD5;
}
