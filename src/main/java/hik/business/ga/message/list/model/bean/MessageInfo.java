/*
 * Alarm record returned by MessageService for both the latest and the paged queries; its fields
 * have only getters.
 */
package hik.business.ga.message.list.model.bean;

import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

/**
 * 描述：平台告警消息。componentType：TARGET_ALARM（布控告警，alarmEventComponentId 为 iface 人脸、
 * ivehicle 车辆）、DEVICE_ALARM、SMART_ALARM、video_alarm；alarmTime 为毫秒；人脸告警带 faceMsgInfo
 */
public class MessageInfo {
    private String id;
    /**
     * FaceMsgListPresent queries TARGET_ALARM with component id iface, and MessageActivity checks
     * for "iface" in push messages to flag new face alarms.
     */
    private String componentType;
    private String alarmEventComponentId;
    private String alarmEventObjName;
    private String inputSourceName;
    private long alarmTime;
    private String deploySubType;
    private String deployName;
    /**
     * Typed from the face alarm module, so this bean depends on hik.mobile.face.alarm.
     */
    private FaceMsgInfo faceMsgInfo;

    public String getId() {
        return id;
    }

    public String getComponentType() {
        return componentType;
    }

    public String getAlarmEventComponentId() {
        return alarmEventComponentId;
    }

    public String getAlarmEventObjName() {
        return alarmEventObjName;
    }

    public String getInputSourceName() {
        return inputSourceName;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getDeploySubType() {
        return deploySubType;
    }

    public String getDeployName() {
        return deployName;
    }

    public FaceMsgInfo getFaceMsgInfo() {
        return faceMsgInfo;
    }
}
