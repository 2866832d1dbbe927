/*
 * Single-line TextView that scrolls overflowing text; a repeat limit of -1 repeats forever, and
 * reporting itself always focused lets the marquee run without real focus.
 */
package hik.business.ga.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述：单行跑马灯文字，放不下时滚动显示
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
