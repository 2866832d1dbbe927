/*
 * Opens the face comparison screen by starting FaceCompareActivity from the given context, with no
 * extras added to the intent.
 */
package com.dalsabex.mobile.face.compare.implement;

import android.content.Context;
import android.content.Intent;

import com.dalsabex.mobile.face.compare.view.activity.FaceCompareActivity;

import hik.mobile.face.compare.entry.IFaceCompareEntry;

public class FaceCompareEntry implements IFaceCompareEntry {
    @Override
    public void gotoFaceCompareActivity(Context context) {
        Intent intent = new Intent(context, FaceCompareActivity.class);
        context.startActivity(intent);
    }
}
