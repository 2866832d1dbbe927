/*
 * Base for activities without an action bar: on creation it plays a slide-in transition and hides
 * the support action bar, and finishing plays the reverse slide. Setting content by layout id
 * inflates the layout and then calls the subclass hooks initData, setUpView and initView in that
 * order, so the views exist when the hooks run. setStatusBarDrawable paints the platform status
 * bar background view, and startLoading and stopLoading manage one loading dialog.
 */
package com.dalsabex.mobile.face.common.base;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.dalsabex.mobile.face.common.R;

import hik.business.ga.common.widgets.dialog.LoadingDialog;

public abstract class BaseActivity extends hik.business.ga.common.base.BaseActivity {
    View statusBarView;
    LoadingDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ga_face_common_anim_slide_right_in, R.anim.ga_face_common_anim_slide_left_out);
        hideActionBar();
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent and handed to the View overload, so init runs only when
        // content is set by layout id.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
        init();
    }

    public void setStatusBarDrawable(final @DrawableRes int drawableID) {
        // 在主线程空闲时设置，并在每次布局变化后重新设置
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initStatusBar(drawableID);
                // The handler returns false below, so it runs once; every call of
                // setStatusBarDrawable still adds one more layout listener.
                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        initStatusBar(drawableID);
                    }
                });
                return false;
            }
        });
    }


    public void startLoading() {
        dialog = LoadingDialog.newInstance(null);
        dialog.show(getFragmentManager(), "loadingDialog");
    }

    public void stopLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    private final void init() {
        initData();
        setUpView();
        initView();
    }


    //  隐藏actionbar
    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * 设置状态栏背景
     */
    private void initStatusBar(int drawableId) {
        if (statusBarView == null) {
            // The platform view is looked up by its name "statusBarBackground" and cached. If it
            // is absent, the field stays null, nothing is painted and the lookup repeats on the
            // next call.
            int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(identifier);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(drawableId);
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();


    /**
     * 初始化视图
     */
    protected abstract void setUpView();


    /**
     * 初始化控件
     */
    protected abstract void initView();

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.ga_face_common_anim_slide_left_in, R.anim.ga_face_common_anim_slide_right_out);
    }

}
