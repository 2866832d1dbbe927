/*
 * Logout confirmation dialog that reuses the generic notice layout and sets its text to the logout
 * prompt. It forwards OK and cancel taps to a DialogUtil.DialogOnClick, which receives the dialog
 * and has to close it, because the dialog does not dismiss itself when a listener is set.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DialogUtil;

/**
 * 描述：退出登录确认弹窗
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    private DialogUtil.DialogOnClick mListener;

    public LogoutDialog(Context context) {
        super(context, R.style.alertView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        ((TextView) findViewById(R.id.dialog_content_txt)).setText(R.string.ga_common_logout_confirm);
        findViewById(R.id.update_dialog_ok_btn).setOnClickListener(this);
        findViewById(R.id.update_dialog_cancel_btn).setOnClickListener(this);
    }

    public void setListener(DialogUtil.DialogOnClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, both buttons only dismiss.
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.update_dialog_ok_btn) {
            mListener.okBtnOnClick(this);
        } else {
            mListener.cancelBtnOnClick(this);
        }
    }
}
