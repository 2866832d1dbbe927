/*
 * Simple XML mapping of one AppInfo element. strict = false skips unknown elements, and every
 * field is optional, so absent elements leave nulls.
 */
package hik.business.ga.login.core.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 描述：应用商店返回的应用信息（与门户的 AppInfo 同一 XML 结构）
 */
@Root(name = "AppInfo", strict = false)
public class AppInfo {
    @Element(name = "ID", required = false)
    public String id;
    @Element(name = "DisplayName", required = false)
    public String displayName;
    @Element(name = "PackageName", required = false)
    public String packageName;
    @Element(name = "VersionName", required = false)
    public String versionName;
    /**
     * Element names are matched exactly, including this lowercase one. Version fields arrive as
     * text and must be parsed by whoever reads them.
     */
    @Element(name = "minVersionCode", required = false)
    public String minVersionCode;
    @Element(name = "VersionCode", required = false)
    public String versionCode;
    @Element(name = "UpdateInfo", required = false)
    public String updateInfo;
    @Element(name = "Address", required = false)
    public String address;
}
