/*
 * One face library as returned by detection, pairing its code with its display name.
 */
package com.dalsabex.mobile.face.detect.bean;

/**
 * 描述：人脸库（布控库）编码与名称
 */
public class FaceLibBean {
    public String libCode;
    public String libName;
}
