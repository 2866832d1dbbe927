/*
 * A version-update dialog whose layout, content text, buttons, cancel behaviour and fixed window
 * size are all set up in onCreate. Text passed to setContent before creation is held in a field
 * and applied there, while later calls write straight to the view. Confirm is forwarded to a
 * DialogUtil listener, the close icon dismisses, and the exit control finishes the owner activity.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.DisplayUtil;

/**
 * 版本更新弹窗
 */

public class VersionDialog extends Dialog implements View.OnClickListener {
    private DialogUtil.DialogItemClickListener listener;
    /**
     * Defaults to true; only the three-argument constructor changes it, and onCreate applies it to
     * back-press cancel, outside-touch cancel and the close icon's visibility.
     */
    private boolean isCancelable = true;
    private String mContent;
    private TextView mContentTv;

    public VersionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public VersionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        isCancelable = cancelable;
    }

    public VersionDialog(@NonNull Context context) {
        this(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, since window features
        // cannot be requested once content has been added.
        setContentView(R.layout.dialog_new_version);
        Button confirmBtn = findViewById(R.id.confirm_btn);
        ImageView closeIcon = findViewById(R.id.iv_close);
        mContentTv = findViewById(R.id.content_tv);
        mContentTv.setText(mContent);
        confirmBtn.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCancelable);
        // A non-cancelable dialog hides the close icon, leaving confirm and exit as the only
        // controls.
        if (isCancelable) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        findViewById(R.id.confirm_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the owner activity itself rather than just dismissing the dialog.
                getOwnerActivity().finish();
            }
        });
        // The window is fixed at 255 by 400 dp, converted to pixels for this context before being
        // applied, so its size does not follow the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int widthDp = 255;
        params.width = DisplayUtil.dip2px(getContext(), widthDp);
        int heightDp = 400;
        params.height = DisplayUtil.dip2px(getContext(), heightDp);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The confirm button does nothing until setListener is called; the close icon always closes.
        if (listener == null && v.getId() != R.id.iv_close) {
            return;
        }
        if (v.getId() == R.id.confirm_btn) {
            // All three arguments are null, so the listener learns nothing about the click beyond
            // the fact that it happened.
            listener.confirm(null, null, null);
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public void setListener(DialogUtil.DialogItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Before onCreate the view is null, so the text is stored and set at creation; afterwards it
     * goes straight to the view and the stored field is left unchanged.
     */
    public void setContent(String content) {
        if (mContentTv == null) {
            mContent = content;
        } else {
            mContentTv.setText(content);
        }
    }
}
