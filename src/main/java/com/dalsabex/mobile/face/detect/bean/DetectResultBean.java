/*
 * A matched person as returned by detection, made Parcelable by writing each field in a fixed
 * order and reading the fields back in the same order.
 */
package com.dalsabex.mobile.face.detect.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：人脸检测比中的一个人员。registerGender 为 "male"/"female"，nation、province、city 为字典编码，
 * libCodes 为所在人脸库编码（以空格分隔），similarity 为相似度（0~1）
 */
public class DetectResultBean implements Parcelable {
    public String name;
    public String bornTime;
    public String certificateNumber;
    public String address;
    public String registerGender;
    public String nation;
    public String city;
    public String province;
    public String nginxUrl;
    public String libCodes;
    public float similarity;

    /**
     * Fields must be read in exactly the order writeToParcel writes them, ending with the float; a
     * new field must be added at the same place in both methods.
     */
    protected DetectResultBean(Parcel in) {
        name = in.readString();
        bornTime = in.readString();
        certificateNumber = in.readString();
        address = in.readString();
        registerGender = in.readString();
        nation = in.readString();
        city = in.readString();
        province = in.readString();
        nginxUrl = in.readString();
        libCodes = in.readString();
        similarity = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(bornTime);
        dest.writeString(certificateNumber);
        dest.writeString(address);
        dest.writeString(registerGender);
        dest.writeString(nation);
        dest.writeString(city);
        dest.writeString(province);
        dest.writeString(nginxUrl);
        dest.writeString(libCodes);
        dest.writeFloat(similarity);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays.
     */
    public static final Creator<DetectResultBean> CREATOR = new Creator<DetectResultBean>() {
        @Override
        public DetectResultBean createFromParcel(Parcel in) {
            return new DetectResultBean(in);
        }

        @Override
        public DetectResultBean[] newArray(int size) {
            return new DetectResultBean[size];
        }
    };
}
