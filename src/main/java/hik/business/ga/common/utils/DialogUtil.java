/*
 * Builds and shows the app's dialogs. Some inflate a layout into a Dialog with the alertView style
 * and forward button clicks to one of the listener interfaces declared at the end. Others set up a
 * ready-made dialog class, attach the listener and show it. Every factory except
 * createWaitingDialog calls show() before returning, so callers get a visible dialog to dismiss
 * later. The password dialog stores its captcha views in static fields, so showVerifyCode acts on
 * the most recently built password dialog and needs one to exist first.
 */
package hik.business.ga.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.R;
import hik.business.ga.common.adapter.recycler.ListDialogAdapter;
import hik.business.ga.common.widgets.clearedittext.ClearEditText;
import hik.business.ga.common.widgets.dialog.ChosePicDialog;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.common.widgets.dialog.LogoutDialog;
import hik.business.ga.common.widgets.dialog.VersionDialog;

import java.util.List;

/**
 * 描述：绘制页面的工具类
 */
public class DialogUtil {
    /**
     * Assigned by each showPasswordConfirmDialog call and read by showVerifyCode. They stay null
     * until the first such dialog is built.
     */
    private static ImageView ivVerifyCode;
    private static RelativeLayout rlVerifyCode;

    /**
     * Returns what LoadingDialog.newInstance makes with a null argument; no show() is called here.
     */
    public static LoadingDialog createWaitingDialog() {
        return LoadingDialog.newInstance(null);
    }

    public static Dialog getNetDialog(Context context, final NetDialogOnClick listener) {
        // Inflating with a null root drops the root view's layout params; setContentView on the
        // Dialog attaches the view later.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_net, null);
        TextView netOk = (TextView) view.findViewById(R.id.net_dialog_ok);
        TextView netCancel = (TextView) view.findViewById(R.id.net_dialog_cancel);
        // Neither button dismisses the dialog, and NetDialogOnClick gets no dialog argument. The
        // caller must keep the returned reference to close it.
        netOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.netOkOnClick();
                }
            }
        });
        netCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.netCancelOnClick();
                }
            }
        });

        // Created after the buttons are wired. This works because these listeners never reference
        // the dialog.
        final Dialog dialog = new Dialog(context, R.style.alertView);
        // 设置属性
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }


    /**
     * 获取自定义Dialog
     */
    public static Dialog getNewVersionDialog(final Context context, final String versionInfo, boolean isMandatUpgrade, DialogItemClickListener listener) {
        VersionDialog dialog;
        // A mandatory upgrade passes false and a cancel listener that only dismisses the dialog.
        // An optional upgrade uses the one-argument constructor.
        if (isMandatUpgrade) {
            dialog = new VersionDialog(context,false, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog = new VersionDialog(context);
        }
        // The owner activity is set only when the context is an Activity, so any other context
        // leaves it unset.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        dialog.setContent(versionInfo);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * LogoutDialog and ChosePicDialog are ready-made classes. These helpers only attach the
     * listener and show them.
     */
    public static Dialog getLogoutDialog(final Context context, final DialogOnClick listener) {
        LogoutDialog dialog = new LogoutDialog(context);
        dialog.setListener(listener);
        dialog.show();
        return dialog;

    }

    /**
     * The CameraDialogClick methods each take a Dialog parameter, so the listener can close the
     * dialog itself.
     */
    public static Dialog getCameraDialog(final Context context, final CameraDialogClick listener) {
        ChosePicDialog dialog = new ChosePicDialog(context);
        dialog.setListener(listener);
        dialog.show();
        return dialog;

    }


    /**
     * Same pattern as getNetDialog, with info shown in dialog_content_txt. The clicks only forward
     * to the listener and never close the dialog.
     */
    public static Dialog getUpdateDialog(Context context, String info,
                                         final UpdateDialogOnClick listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_content_txt);
        Button dialogBtnOk = (Button) view.findViewById(R.id.update_dialog_ok_btn);
        Button dialogBtnCancel = (Button) view
                .findViewById(R.id.update_dialog_cancel_btn);
        // 设置自定义的dialog显示界面内容
        content.setText(info);
        // 确定按钮点击事件
        dialogBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.okBtnOnClick();
                }
            }
        });

        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.cancelBtnOnClick();
                }
            }
        });

        final Dialog dialog = new Dialog(context, R.style.alertView);

        // 设置属性
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * 获取通用Dialog
     *
     * @param context
     * @param info
     * @param listener
     * @return
     */
    public static Dialog getNoticeDialog(Context context, String info,
                                         final DialogOnClick listener) {
        // Looks up the same view ids the update dialog uses, so dialog_notice must define them
        // too.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice,
                null);
        TextView content = (TextView) view.findViewById(R.id.dialog_content_txt);
        Button dialogBtnOk = (Button) view.findViewById(R.id.update_dialog_ok_btn);
        Button dialogBtnCancel = (Button) view
                .findViewById(R.id.update_dialog_cancel_btn);
        // 设置自定义的dialog显示界面内容
        content.setText(info);
        // Created before the click listeners because they capture this final reference and pass it
        // to DialogOnClick, which lets the handler dismiss it.
        final Dialog dialog = new Dialog(context, R.style.alertView);
        // 确定按钮点击事件
        dialogBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.okBtnOnClick(dialog);
                }
            }
        });

        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.cancelBtnOnClick(dialog);
                }
            }
        });

        // 设置属性
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static Dialog showAccountDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.alertView);
        // Not cancelable, so back presses and outside touches are ignored. The OK button's dismiss
        // is the only close path set here.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_not_same, null);
        dialog.setContentView(view);
        view.findViewById(R.id.pwd_not_same_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;

    }

    public static Dialog showPasswordConfirmDialog(Context context, String userName, final DialogItemClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.alertView);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_pwd, null);
        dialog.setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.dialog_confirm_user_name);
        // The prompt is formatted from ga_common_input_account_pwd with userName as its argument.
        textView.setText(String.format(context.getString(R.string.ga_common_input_account_pwd), userName));
        final EditText editText = (EditText) view.findViewById(R.id.edittext);
        // Stored statically so showVerifyCode can later show and fill the captcha area. Each call
        // overwrites the views of the previous dialog.
        ivVerifyCode = (ImageView) view.findViewById(R.id.verify_code_iv);
        rlVerifyCode = (RelativeLayout) view.findViewById(R.id.rlVerifyCode);
        final ClearEditText clearEditText = (ClearEditText) view.findViewById(R.id.verify_code_et);
        view.findViewById(R.id.update_dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK does not dismiss the dialog. It passes the password EditText, its text and the
        // captcha text, so the listener can act on the field, and the caller closes the dialog
        // through the returned reference.
        view.findViewById(R.id.update_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.confirm(editText, editText.getText().toString(), clearEditText.getText().toString());
                }
            }
        });
        dialog.show();
        return dialog;

    }

    /**
     * Must be called after showPasswordConfirmDialog. Before that, rlVerifyCode and ivVerifyCode
     * are null and this throws NullPointerException.
     */
    public static void showVerifyCode(boolean isShow, String base64) {
        // 根据是否需要显示验证码， 显示对应布局
        if (isShow) {
            // 设置验证码
            // 将获取到的base64，解析成图片，设置验证码文字
            rlVerifyCode.setVisibility(View.VISIBLE);
            // A string that fails to decode gives a null bitmap, which clears the image while the
            // area stays visible.
            Bitmap bitmap = Base64Utils.decode2Bitmap(base64);
            ivVerifyCode.setImageBitmap(bitmap);
        } else {
            // GONE removes the captcha area from the layout instead of leaving empty space.
            rlVerifyCode.setVisibility(View.GONE);
        }
    }


    /**
     * 通用列表Dialog
     *
     * @return
     */
    public static Dialog showListDialog(Context context, List<String> list, ListDialogAdapter.OnItemClickListener listener) {
        // Uses a plain AlertDialog instead of the alertView style; setView must run before show()
        // so the list appears.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        final ListDialogAdapter adapter = new ListDialogAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Item clicks go to the caller's listener through the adapter, and nothing here dismisses
        // the dialog.
        adapter.setClickListener(listener);
        dialog.setView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Used by the notice and logout dialogs. Both callbacks get the dialog so the handler decides
     * whether to dismiss it.
     */
    public interface DialogOnClick {

        void okBtnOnClick(Dialog dialog);

        void cancelBtnOnClick(Dialog dialog);
    }

    /**
     * The callbacks carry no dialog, so getNetDialog callers close it through the returned
     * reference.
     */
    public interface NetDialogOnClick {

        void netOkOnClick();

        void netCancelOnClick();
    }

    /**
     * In showPasswordConfirmDialog, view is the password EditText, pwd is its text and verifyCode
     * is the captcha field's text. getNewVersionDialog also takes this type and hands it to
     * VersionDialog.
     */
    public interface DialogItemClickListener {
        void confirm(View view, String pwd, String verifyCode);
    }

    /**
     * Used by getUpdateDialog. The callbacks carry no dialog, so the caller keeps the returned one
     * to close it.
     */
    public interface UpdateDialogOnClick {

        void okBtnOnClick();

        void cancelBtnOnClick();
    }

    /**
     * Supplied by callers of getCameraDialog and handed to ChosePicDialog, which receives the
     * callbacks with itself as the argument.
     */
    public interface CameraDialogClick {

        void toCamera(Dialog dialog);

        void toAlbum(Dialog dialog);

        void cancelBtnOnClick(Dialog dialog);
    }
}
