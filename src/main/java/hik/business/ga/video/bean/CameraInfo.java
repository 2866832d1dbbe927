/*
 * Serializable description of one camera point, filled through setters and small enough to pass
 * inside Intents or bundles. Callers read its id and name to open live view or playback.
 * getIsOnline turns the stored integer state into a boolean, and the capability list holds the
 * codes noted on its field.
 */
package hik.business.ga.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：监控点信息（编号、名称、在线状态、级联标记、能力集等），选择监控点后交给实况、回放
 */
public class CameraInfo implements Serializable {
    /**
     * Camera index code; RelationDeviceListActivity hands it to live view and to playback.
     */
    private String id;
    private String name;
    /** 监控点类型 */
    private int type;
    /** 1 在线，0 离线 */
    private int isOnline;
    /** 0 本级，1 级联 */
    private int cascadeFlag;
    private String deviceIndexCode;
    private int channelNo;
    /** 能力：1 录像回放、2/6 录像控制、5 实时预览、7 录像下载、4 云台控制、10 3D 定位 */
    private List<Integer> userCapability;
    /** 录像存储位置 */
    private ArrayList<Integer> recordSaveType;
    private String treatyType;
    private String transType;
    private String decodeTag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getIsOnline() {
        // True only for 1; 0 or any other stored value reads as offline.
        return isOnline == 1;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getCascadeFlag() {
        return cascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        this.cascadeFlag = cascadeFlag;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        this.deviceIndexCode = deviceIndexCode;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object; the result
     * is null if the list was never set.
     */
    public List<Integer> getUserCapability() {
        return userCapability;
    }

    public void setUserCapability(List<Integer> userCapability) {
        this.userCapability = userCapability;
    }

    public void setRecordSaveType(ArrayList<Integer> recordSaveType) {
        this.recordSaveType = recordSaveType;
    }

    public void setTreatyType(String treatyType) {
        this.treatyType = treatyType;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getDecodeTag() {
        return decodeTag;
    }

    public void setDecodeTag(String decodeTag) {
        this.decodeTag = decodeTag;
    }
}
