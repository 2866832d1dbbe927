/*
 * DialogFragment that wraps a non-cancelable ProgressDialog whose message comes from the argument
 * bundle. dismiss() can be called before the fragment has a FragmentManager: it then sets
 * mDismissPending, and onResume performs the dismissal once the dialog is showing.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 描述：加载中对话框
 */
public class LoadingDialog extends DialogFragment {

    private static final String KEY_MSG = "msg";
    /**
     * show() 的事务尚未执行时收到的 dismiss，在显示后执行
     */
    private boolean mDismissPending;

    public static LoadingDialog newInstance(String msg) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        dialog.setArguments(args);
        // Back press cannot close it, so only dismiss() can.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // A missing bundle or a missing message falls back to "...".
        String msg = getArguments() == null ? null : getArguments().getString(KEY_MSG);
        dialog.setMessage(msg == null ? "..." : msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDismissPending) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            // State loss is allowed so that dismissing after the activity has saved its state does
            // not throw.
            super.dismissAllowingStateLoss();
        } else {
            mDismissPending = true;
        }
    }
}
