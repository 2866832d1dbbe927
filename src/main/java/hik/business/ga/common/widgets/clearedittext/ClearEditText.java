/*
 * Edit text that shows a clear icon in the right compound-drawable slot only while it has focus
 * and non-empty text, and empties itself when a tap ends over that icon. updateClearIcon runs on
 * every text change, on every focus change and once at construction, and keeps the other three
 * drawable slots as they were. Focus gains are also forwarded to an optional listener.
 */
package hik.business.ga.common.widgets.clearedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 描述：带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空；获得焦点时通知监听
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private OnHasFocusListener mOnFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is sized to a square of the text size because setCompoundDrawables draws with
        // the bounds the drawable already has.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Example: focused with empty text gives no icon, so a tap at the right edge falls through
        // to normal editing.
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
        // The listener hears only about gaining focus, never about losing it.
        if (focused && mOnFocusListener != null) {
            mOnFocusListener.onHasFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot-2 check means taps clear the text only while the icon is shown; total right
        // padding includes the drawable's width, so the x test covers the icon area.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFocusListener(OnHasFocusListener listener) {
        mOnFocusListener = listener;
    }

    public interface OnHasFocusListener {
        void onHasFocus();
    }
}
