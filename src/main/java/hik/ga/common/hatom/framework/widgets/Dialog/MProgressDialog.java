/*
 * Plain Dialog subclass used as the light-app loading progress dialog; it adds nothing beyond the
 * base constructor.
 */
package hik.ga.common.hatom.framework.widgets.Dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 描述：轻应用加载进度对话框
 */
public class MProgressDialog extends Dialog {

    public MProgressDialog(Context context) {
        super(context);
    }
}
