/*
 * Dialog with camera, album and cancel buttons that forwards each tap to a
 * DialogUtil.CameraDialogClick. When a listener is set, the dialog does not dismiss itself; it
 * passes itself to the callback so the callee can close it.
 */
package hik.business.ga.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import hik.business.ga.common.R;
import hik.business.ga.common.utils.DialogUtil;

/**
 * 描述：选择图片来源（拍照、相册、取消）弹窗
 */
public class ChosePicDialog extends Dialog implements View.OnClickListener {

    private DialogUtil.CameraDialogClick mListener;

    public ChosePicDialog(Context context) {
        super(context, R.style.alertView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chose_pic);
        findViewById(R.id.chose_pic_camera).setOnClickListener(this);
        findViewById(R.id.chose_pic_album).setOnClickListener(this);
        findViewById(R.id.chose_pic_cancel).setOnClickListener(this);
    }

    public void setListener(DialogUtil.CameraDialogClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, any button only closes the dialog.
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.chose_pic_camera) {
            mListener.toCamera(this);
        } else if (v.getId() == R.id.chose_pic_album) {
            mListener.toAlbum(this);
        } else {
            mListener.cancelBtnOnClick(this);
        }
    }
}
