/*
 * Parcelable face alarm record with its matched persons. The nested FaceAlarmHumans list is
 * written with writeTypedList and read back with createTypedArrayList using
 * FaceAlarmHumans.CREATOR, so both classes must keep their parcel layouts in step. A null list
 * survives the parcel trip as null, and getAlarmHumans then replaces it with an empty list on
 * first access.
 */
package hik.mobile.face.alarm.entry.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：一条人脸告警：告警 ID、告警时间（ISO 8601）、抓拍图与背景图地址（平台上的路径）、比中的人员
 */
public class FaceMsgInfo implements Parcelable {

    private String alarmId;
    private String alarmTime;
    private String facePicUrlBak;
    private String bkgPicUrlBak;
    private ArrayList<FaceAlarmHumans> alarmHumans;

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getFacePicUrlBak() {
        return facePicUrlBak;
    }

    public String getBkgPicUrlBak() {
        return bkgPicUrlBak;
    }

    /**
     * 比中的人员，没有时为空列表（运行时为 ArrayList）
     */
    public List<FaceAlarmHumans> getAlarmHumans() {
        // Created lazily and kept, so callers can add to the returned list and the change stays on
        // this object.
        if (alarmHumans == null) {
            alarmHumans = new ArrayList<>();
        }
        return alarmHumans;
    }

    /**
     * Reads the same order writeToParcel writes: four strings, then the typed list.
     */
    protected FaceMsgInfo(Parcel in) {
        alarmId = in.readString();
        alarmTime = in.readString();
        facePicUrlBak = in.readString();
        bkgPicUrlBak = in.readString();
        alarmHumans = in.createTypedArrayList(FaceAlarmHumans.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alarmId);
        dest.writeString(alarmTime);
        dest.writeString(facePicUrlBak);
        dest.writeString(bkgPicUrlBak);
        // A null list is written as a length marker that createTypedArrayList reads back as null,
        // not as an empty list.
        dest.writeTypedList(alarmHumans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceMsgInfo> CREATOR = new Creator<FaceMsgInfo>() {
        @Override
        public FaceMsgInfo createFromParcel(Parcel in) {
            return new FaceMsgInfo(in);
        }

        @Override
        public FaceMsgInfo[] newArray(int size) {
            return new FaceMsgInfo[size];
        }
    };
}
