/*
 * Request body for creating a favorites folder, filled field by field by the caller, optionally
 * saving resources into the new folder at once.
 */
package hik.business.ga.video.resource.collectpackage.data.reqbean;

/**
 * 描述：新建收藏夹的请求体
 */
public class SaveFavGroupRequestBean {
    /** 根节点名称 */
    public String gabName;
    /** 收藏夹名称 */
    public String groupName;
    /** 上级收藏夹编号，根目录为 -1 */
    public String groupIndexCode;
    /** preview（实况）或 playback（回放） */
    public String resourceType;
    public String userId;
    /** 一并收藏的资源编号 */
    public String[] resIdString;
}
