/*
 * Module entry point: goToDetectMainView starts DetectMainActivity with an explicit Intent built
 * from the Context the caller passes in.
 */
package com.dalsabex.mobile.face.detect.implement;

import android.content.Context;
import android.content.Intent;

import com.dalsabex.mobile.face.detect.entry.IDetectEntry;
import com.dalsabex.mobile.face.detect.view.activity.DetectMainActivity;

/**
 * 描述：人脸检测入口，打开人脸检测页面
 */
public class DetectEntry implements IDetectEntry {

    @Override
    public void goToDetectMainView(Context context) {
        context.startActivity(new Intent(context, DetectMainActivity.class));
    }
}
