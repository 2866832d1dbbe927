package hik.mobile.face.alarm.entry;

import android.content.Context;

import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

/**
 * 描述：人脸告警模块对外入口，打开人脸告警详情
 */
public interface IFaceAlarmEntry {

    /**
     * 按告警 ID 打开详情（首页消息卡片、通知栏），详情由平台获取
     *
     * @param from 调用方
     */
    void gotoFaceAlarmActivity(Context context, String faceAlarmMessageId, String from);

    /**
     * 按已有的告警信息打开详情（人脸告警列表）
     *
     * @param from 调用方
     */
    void gotoFaceAlarmActivity(Context context, FaceMsgInfo faceMsgInfo, String from);
}
