/*
 * Shows a modal confirm dialog with OK and Cancel buttons and reports the user's choice to an
 * OnConfirmListener.
 */
package hik.business.ga.video.base.customerview;

import android.app.AlertDialog;
import android.content.Context;

import hik.business.ga.video.R;

/**
 * 描述：视频模块的确认对话框
 */
public class CustomerDialog {

    /**
     * @param type 0：确定、取消两个按钮
     */
    public static void showConfirmDialog(Context context, int type, String content, final OnConfirmListener listener) {
        // The dialog is not cancelable, so back presses and outside taps do nothing. It closes
        // only through a button, which calls exactly one of confirm or cancel.
        new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(R.string.ga_common_ok, (dialog, which) -> listener.confirm())
                .setNegativeButton(R.string.ga_common_cancel, (dialog, which) -> listener.cancel())
                .show();
    }

    public interface OnConfirmListener {
        void confirm();

        void cancel();
    }
}
