/*
 * Public-field holder that GetServiceAddress fills and serializes to JSON for the web page.
 */
package hik.business.ga.webapp.plugin.gis;

import java.util.Map;

public class RootInfo {
    /**
     * 地址
     */
    public String address;

    public int routeType;

    /**
     * Keyed by route type. GetServiceAddress puts in one entry, which holds the start bundle's
     * route data.
     */
    public Map<Integer, Map<String, String>> routeData;

    /**
     * token
     */
    public String token;

    /**
     * 用户数据
     */
    public String userIndexCode;
    public String username;
    public String realName;
    public String domainCode;
    public String deptIndexCode;
    public String deptName;
    public String domainId;
    /**
     * 语言
     */
    public String language;


    public boolean openDST;

    public boolean overSeas;

}
