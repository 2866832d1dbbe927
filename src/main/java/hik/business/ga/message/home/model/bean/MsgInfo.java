/*
 * Card data fixed at construction, except newPush.
 */
package hik.business.ga.message.home.model.bean;

/**
 * 描述：首页告警卡片。noticeType：1 车辆、2 人脸、3 设备、4 智能分析、5 视频分享；newPush 为新推送（显示红点）
 */
public class MsgInfo {
    private final String title;
    private final String createTime;
    private final int noticeType;
    private final String id;
    private final String deploySubType;
    /**
     * Not set by the constructor; it starts false and is the only field a caller can change
     * afterwards.
     */
    private boolean newPush;

    public MsgInfo(String title, String createTime, int noticeType, String id, String deploySubType) {
        this.title = title;
        this.createTime = createTime;
        this.noticeType = noticeType;
        this.id = id;
        this.deploySubType = deploySubType;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getId() {
        return id;
    }

    public String getDeploySubType() {
        return deploySubType;
    }

    public boolean isNewPush() {
        return newPush;
    }

    public void setNewPush(boolean newPush) {
        this.newPush = newPush;
    }
}
