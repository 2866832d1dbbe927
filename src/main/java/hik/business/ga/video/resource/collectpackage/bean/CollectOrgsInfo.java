/*
 * One favourites folder from the group query: ids, parent, total and online camera counts, both
 * overall and local, the sharing user and the leaf flag.
 */
package hik.business.ga.video.resource.collectpackage.bean;

/**
 * 描述：收藏夹
 */
public class CollectOrgsInfo {
    public String name;
    public String indexCode;
    public String parentIndexCode;
    public int totalQuantity;
    public int localTotalQuantity;
    public int onlineQuantity;
    public int localOnlineQuantity;
    public String shareUser;
    public boolean leaf;
}
