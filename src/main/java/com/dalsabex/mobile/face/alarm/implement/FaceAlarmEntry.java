/*
 * Opens AlarmDetailActivity in one of two ways. With only an alarm ID, the detail screen must
 * fetch the alarm itself; with a complete FaceMsgInfo, it can show the alarm at once. Both put the
 * caller's "from" tag in the intent, and each leaves the other key unset.
 */
package com.dalsabex.mobile.face.alarm.implement;

import android.content.Context;
import android.content.Intent;

import com.dalsabex.mobile.face.alarm.view.activity.AlarmDetailActivity;

import hik.mobile.face.alarm.entry.IFaceAlarmEntry;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

/**
 * 描述：人脸告警入口，打开告警详情（extras "from"、"faceAlarmMessageId" 或 "faceMsgInfo"）
 */
public class FaceAlarmEntry implements IFaceAlarmEntry {

    @Override
    public void gotoFaceAlarmActivity(Context context, String faceAlarmMessageId, String from) {
        Intent intent = new Intent(context, AlarmDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("faceAlarmMessageId", faceAlarmMessageId);
        context.startActivity(intent);
    }

    @Override
    public void gotoFaceAlarmActivity(Context context, FaceMsgInfo faceMsgInfo, String from) {
        Intent intent = new Intent(context, AlarmDetailActivity.class);
        intent.putExtra("from", from);
        // This putExtra overload accepts FaceMsgInfo only because it is Parcelable or
        // Serializable.
        intent.putExtra("faceMsgInfo", faceMsgInfo);
        context.startActivity(intent);
    }
}
