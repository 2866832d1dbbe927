/*
 * Payload of a detection response: the face libraries involved and the matched people.
 */
package com.dalsabex.mobile.face.detect.bean;

import java.util.ArrayList;

/**
 * 描述：人脸检测结果：涉及的人脸库与比中的人员（按相似度从高到低）
 */
public class DetectDataBean {
    public ArrayList<FaceLibBean> faceLibs;
    public ArrayList<DetectResultBean> list;
}
