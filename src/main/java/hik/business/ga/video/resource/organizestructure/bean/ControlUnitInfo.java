/*
 * Node of the resource tree shown in the selection list. It extends camera data with organization,
 * tree and counting fields, so trees, control units and cameras share one list type. The selection
 * presenter reads treeCode and organizeID to browse into a unit, and reads organizeName as the
 * path title.
 */
package hik.business.ga.video.resource.organizestructure.bean;

import hik.business.ga.video.bean.CameraInfo;

/**
 * 描述：资源树上的一项：组织树、控制单元（dataType 1）或监控点（dataType 3）
 */
public class ControlUnitInfo extends CameraInfo {
    public static final int DATA_TYPE_UNIT = 1;

    /**
     * Used as the parent control unit ID when this node's children are listed.
     */
    private String organizeID;
    private String organizeName;
    private String parentID;
    private int dataType;
    /**
     * Tree the node belongs to, carried into ResourceConfig when the node is opened.
     */
    private String treeCode;
    private int controlUnitCascadeFlag;
    /**
     * Online and total counts are separate plain fields; nothing here ties one to the other.
     */
    private int currentOnlineNum;
    private int totalNum;
    private int collectedFlag;

    public String getOrganizeID() {
        return organizeID;
    }

    public void setOrganizeID(String organizeID) {
        this.organizeID = organizeID;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public void setTreeCode(String treeCode) {
        this.treeCode = treeCode;
    }

    public int getControlUnitCascadeFlag() {
        return controlUnitCascadeFlag;
    }

    public void setControlUnitCascadeFlag(int controlUnitCascadeFlag) {
        this.controlUnitCascadeFlag = controlUnitCascadeFlag;
    }

    public int getCurrentOnlineNum() {
        return currentOnlineNum;
    }

    public void setCurrentOnlineNum(int currentOnlineNum) {
        this.currentOnlineNum = currentOnlineNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCollectedFlag() {
        return collectedFlag;
    }

    public void setCollectedFlag(int collectedFlag) {
        this.collectedFlag = collectedFlag;
    }
}
