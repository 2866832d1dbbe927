package com.dalsabex.mobile.face.detect.entry;

import android.content.Context;

/**
 * 描述：人脸检测模块对外入口
 */
public interface IDetectEntry {

    /**
     * 打开人脸检测界面
     */
    void goToDetectMainView(Context context);
}
