/*
 * Lays out two equal-width images side by side, the compare picture first and the capture picture
 * second, and loads each from a URL with Glide. Taps on either image go to an optional
 * ExhibitionCallbacks listener, which decides how to magnify the picture.
 */
package com.dalsabex.mobile.face.common.widget.detect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.common.R;

/**
 * 描述：人脸展示区：左为比中人员的人脸（比对图），右为抓拍的人脸（抓拍图），点击可放大
 */
public class ExhibitionArea extends LinearLayout {

    private final ImageView ivCompare;
    private final ImageView ivCapture;
    private ExhibitionCallbacks callback;

    public ExhibitionArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        ivCompare = addPic(context);
        // Order matters: addPic appends to the horizontal layout, so the first call becomes the
        // left image.
        ivCapture = addPic(context);
        ivCompare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setCallback, or after it is set to null, are ignored.
                if (null != callback) {
                    callback.magnifyComparePic();
                }
            }
        });
        ivCapture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.magnifyCapturePic();
                }
            }
        });
    }

    private ImageView addPic(Context context) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width 0 with weight 1 splits the row evenly between the two images; the 8 margins are
        // raw pixels, not dp.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        params.setMargins(8, 8, 8, 8);
        addView(iv, params);
        return iv;
    }

    public void setCallback(ExhibitionCallbacks callback) {
        this.callback = callback;
    }

    public void showComparePic(String url) {
        show(url, ivCompare);
    }

    public void showCapturePic(String url) {
        show(url, ivCapture);
    }

    private void show(String url, ImageView iv) {
        // The placeholder shows while the picture loads and the error drawable replaces it if the
        // load fails.
        Glide.with(getContext()).load(url)
                .placeholder(R.drawable.ga_face_common_img_placeholder)
                .error(R.drawable.ga_face_common_load_img_error)
                .into(iv);
    }

    public interface ExhibitionCallbacks {
        void magnifyComparePic();

        void magnifyCapturePic();
    }
}
