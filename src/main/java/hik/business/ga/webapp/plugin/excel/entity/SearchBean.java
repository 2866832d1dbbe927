/*
 * Search conditions sent by the H5 page for a multi-condition archive query; it has only getters.
 * The two boolean flags default to false when a value is not supplied, which per their comments
 * means only archives without coordinates or without scene photos are matched.
 */
package hik.business.ga.webapp.plugin.excel.entity;

/**
 * 描述：H5多条件查询档案的条件
 */
public class SearchBean {

    /**
     * 档案类型（录入方式）
     */
    private String type;
    /**
     * 设备名称（模糊匹配）
     */
    private String name;
    /**
     * false 时只查没有经纬度的档案
     */
    private boolean longitude;
    /**
     * false 时只查没有场景照片的档案
     */
    private boolean installPic;
    /**
     * 联网属性
     */
    private String networkType;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isLongitude() {
        return longitude;
    }

    public boolean isInstallPic() {
        return installPic;
    }

    public String getNetworkType() {
        return networkType;
    }
}
