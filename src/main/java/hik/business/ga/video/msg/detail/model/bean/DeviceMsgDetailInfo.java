/*
 * Serializable alarm detail, filled from the detail response and passed whole in a bundle to the
 * linked camera list.
 */
package hik.business.ga.video.msg.detail.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：告警详情
 */
public class DeviceMsgDetailInfo implements Serializable {
    /** 抓拍图地址，多张以逗号连接 */
    public String snappedPicUrl;
    /** 告警源（监控点）名称与编号 */
    public String inputSourceName;
    public String inputSourceIndexCode;
    /** 告警时间（毫秒） */
    public long alarmTime;
    /** 告警时间（毫秒，平台时区） */
    public long alarm4GlobalTime;
    /** 告警时间（ISO 8601，设备时区） */
    public String alarmTime4Global;
    /**
     * Shown as is in the alarm type field.
     */
    public String alarmEventType;
    /** 告警联动的监控点编号，只关联告警源时为 null */
    public List<String> indexCodes;
}
