/*
 * Holds one matched person's fields as public values. Province, city, residenceCountyCode and
 * nation are codes that are turned into names before display.
 */
package com.dalsabex.mobile.face.alarm.bean;

/**
 * 描述：告警详情中的一个比中人员（字段同 FaceAlarmHumans）
 */
public class AlarmHuman {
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
}
