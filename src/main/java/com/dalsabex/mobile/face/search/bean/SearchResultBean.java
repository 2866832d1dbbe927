/*
 * Carries one person from the search results to the detail screen as a Parcelable. The Parcel
 * constructor reads the eight strings in exactly the order writeToParcel writes them, and CREATOR
 * calls that constructor. Adding, removing or reordering a field must change both lists the same
 * way, or values land in the wrong fields.
 */
package com.dalsabex.mobile.face.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：人脸检索结果中的一个人员。registerGender 为 "male"/"female"，province、city 为行政区划编码，
 * nginxUrl 为人脸图片地址
 */
public class SearchResultBean implements Parcelable {
    public String nginxUrl;
    public String registerGender;
    public String name;
    public String certificateType;
    public String certificateNumber;
    public String bornTime;
    public String province;
    public String city;

    protected SearchResultBean(Parcel in) {
        nginxUrl = in.readString();
        registerGender = in.readString();
        name = in.readString();
        certificateType = in.readString();
        certificateNumber = in.readString();
        bornTime = in.readString();
        province = in.readString();
        city = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nginxUrl);
        dest.writeString(registerGender);
        dest.writeString(name);
        dest.writeString(certificateType);
        dest.writeString(certificateNumber);
        dest.writeString(bornTime);
        dest.writeString(province);
        dest.writeString(city);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public static final Creator<SearchResultBean> CREATOR = new Creator<SearchResultBean>() {
        @Override
        public SearchResultBean createFromParcel(Parcel in) {
            return new SearchResultBean(in);
        }

        @Override
        public SearchResultBean[] newArray(int size) {
            return new SearchResultBean[size];
        }
    };
}
