/*
 * Gives bar-style screens a slide-in transition when created and a reverse slide when finished,
 * plus a loading dialog shown by startLoading and removed by stopLoading.
 */
package com.dalsabex.mobile.face.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalsabex.mobile.face.common.R;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;

public abstract class Base2Activity extends BaseBarActivity{
    LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ga_face_common_anim_slide_right_in, R.anim.ga_face_common_anim_slide_left_out);
    }


    public void startLoading() {
        // Each call replaces the field, so stopLoading dismisses only the most recently shown
        // dialog.
        dialog = DialogUtil.createWaitingDialog();
        dialog.show(getFragmentManager(), "loadingDialog");
    }

    public void stopLoading() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes repeated stopLoading calls do nothing.
            dialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.ga_face_common_anim_slide_left_in, R.anim.ga_face_common_anim_slide_right_out);
    }

}
