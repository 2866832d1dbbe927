/*
 * Extends ControlUnitInfo with a favourites folder's name, id, parent, camera counts, sharing user
 * and leaf flag, each set through its own setter. Only the name, the id and the total count have
 * getters here; the parent, the local and online counts, the sharing user and the leaf flag can be
 * set but not read through this class.
 */
package hik.business.ga.video.resource.collectpackage.bean;

import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;

/**
 * 描述：收藏列表的一项：收藏夹（dataType 1）或其中的监控点（dataType 2）
 */
public class CollectResourceInfo extends ControlUnitInfo {
    private String groupName;
    private String groupId;
    private String parentIndexCode;
    /**
     * The only count readable here, through getTotalQuantity.
     */
    private int totalQuantity;
    private int localTotalQuantity;
    private int onlineQuantity;
    private int localOnlineQuantity;
    private String shareUser;
    /**
     * The leaf flag as copied from the folder data; it has no getter in this class.
     */
    private boolean leaf;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setParentIndexCode(String parentIndexCode) {
        this.parentIndexCode = parentIndexCode;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setLocalTotalQuantity(int localTotalQuantity) {
        this.localTotalQuantity = localTotalQuantity;
    }

    public void setOnlineQuantity(int onlineQuantity) {
        this.onlineQuantity = onlineQuantity;
    }

    public void setLocalOnlineQuantity(int localOnlineQuantity) {
        this.localOnlineQuantity = localOnlineQuantity;
    }

    public void setShareUser(String shareUser) {
        this.shareUser = shareUser;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
}
