/*
 * Person matched by a face alarm, carried between components as a Parcelable. The Parcel
 * constructor and writeToParcel read and write the fields in the same fixed order, one call per
 * field, with floats and ints using their own methods. Adding, removing or reordering a field must
 * be done identically in both, or every later field is read from the wrong position. The only
 * constructor is the protected Parcel one, so instances come from CREATOR or from subclasses.
 */
package hik.mobile.face.alarm.entry.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：人脸告警比中的人员。gender 为 "male"/"female"，province、city、residenceCountyCode、nation 为字典编码，
 * similarity 为相似度（0~1）
 */
public class FaceAlarmHumans implements Parcelable {
    public String facePicUrlBak;
    public String listLibName;
    public float similarity;
    public String humanName;
    public String address;
    public String bornTime;
    public String gender;
    public String certificateNumber;
    public String province;
    public String city;
    public String residenceCountyCode;
    public int age;
    public String nation;

    /**
     * Must read exactly the same order writeToParcel writes: eleven strings, with a float after
     * listLibName and an int after residenceCountyCode.
     */
    protected FaceAlarmHumans(Parcel in) {
        facePicUrlBak = in.readString();
        listLibName = in.readString();
        similarity = in.readFloat();
        humanName = in.readString();
        address = in.readString();
        bornTime = in.readString();
        gender = in.readString();
        certificateNumber = in.readString();
        province = in.readString();
        city = in.readString();
        residenceCountyCode = in.readString();
        age = in.readInt();
        nation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facePicUrlBak);
        dest.writeString(listLibName);
        dest.writeFloat(similarity);
        dest.writeString(humanName);
        dest.writeString(address);
        dest.writeString(bornTime);
        dest.writeString(gender);
        dest.writeString(certificateNumber);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(residenceCountyCode);
        dest.writeInt(age);
        dest.writeString(nation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceAlarmHumans> CREATOR = new Creator<FaceAlarmHumans>() {
        @Override
        public FaceAlarmHumans createFromParcel(Parcel in) {
            return new FaceAlarmHumans(in);
        }

        @Override
        public FaceAlarmHumans[] newArray(int size) {
            return new FaceAlarmHumans[size];
        }
    };
}
