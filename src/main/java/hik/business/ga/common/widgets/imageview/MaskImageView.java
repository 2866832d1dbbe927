/*
 * ImageView that tints its image in SRC_ATOP mode, so only pixels the image already covers get the
 * color; a fully transparent color leaves it unchanged.
 */
package hik.business.ga.common.widgets.imageview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描述：可在图片上叠加一层蒙版颜色的 ImageView（透明色即无蒙版）
 */
public class MaskImageView extends ImageView {

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
