/*
 * A custom title bar that inflates a shared layout into itself and keeps references to the
 * status-bar strip, title row, title text, back icon, back text and the left and right containers.
 * Callers pick one of three colour themes, set the title and back text, wire the back click and
 * append extra views on either side. Every setter works on the references captured by init, so
 * each constructor runs init before any of them can be used.
 */
package hik.business.ga.common.widgets.bar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.R;

public class TitleBarView extends RelativeLayout {

    private TextView titleText;
    private ImageView titleBackIcon;
    private TextView titleBackTv;
    private RelativeLayout titleItem;
    private View statusBar;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    public TitleBarView(Context context) {
        super(context);
        init();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this, so the lookups on view and the later plain findViewById calls search the same
        // tree.
        View view = inflate(getContext(), R.layout.widget_title_bar, this);
        titleItem = view.findViewById(R.id.title_item_view);
        statusBar = view.findViewById(R.id.status_bar_view);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleBackIcon = (ImageView) view.findViewById(R.id.title_back_icon);
        titleBackTv = (TextView) view.findViewById(R.id.title_back_text);
        leftContainer = (LinearLayout) findViewById(R.id.container_left);
        rightContainer = (LinearLayout) findViewById(R.id.container_right);
    }

    /**
     * Puts the same drawable shape behind the title row and status strip, with white text and the
     * clickable back icon; the white theme switches to dark text and another back icon, while the
     * black theme keeps white text.
     */
    public void setNormalTitleTheme() {
        titleItem.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ga_common_shape_bg_title));
        statusBar.setBackgroundResource(R.drawable.ga_common_shape_bg_title);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBackIcon.setImageResource(R.drawable.title_back_on_click);
        titleBackTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public void setWhiteTitleTheme(){
        titleItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        statusBar.setBackgroundResource(R.color.white);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black222222));
        titleBackIcon.setImageResource(R.drawable.common_title_back);
        titleBackTv.setTextColor(ContextCompat.getColor(getContext(), R.color.black222222));
    }

    public void setBlackTitleTheme(){
        titleItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        statusBar.setBackgroundResource(R.color.black);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        titleBackIcon.setImageResource(R.drawable.title_back_on_click);
        titleBackTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Shows or hides the whole title row view, not only the text; the status-bar strip is a
     * separate view and keeps its visibility.
     */
    public void isShowTitleText(boolean flag) {
        titleItem.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleText(@StringRes int res) {
        titleText.setText(getContext().getString(res));
    }

    /**
     * Makes the back text visible on every call, even with empty text, and no method here hides it
     * again.
     */
    public void setTitleBackText(String text) {
        titleBackTv.setVisibility(VISIBLE);
        titleBackTv.setText(text);
    }

    /**
     * The click is bound to the whole left container, not just the icon. A non-null listener
     * replaces the default; with null, a click finishes the host only when the view's context is
     * itself an Activity, and otherwise does nothing. Calling this again replaces the previous
     * wrapper.
     */
    public void setBackClickListener(final OnClickListener listener) {
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Views added here go after the layout's own children in the left container; a child with its
     * own click listener takes taps on itself, so the container's back handler does not run for
     * those taps.
     */
    public void addLeftView(View v, OnClickListener listener) {
        v.setOnClickListener(listener);
        leftContainer.addView(v);
    }

    public void addRightView(View v, OnClickListener listener) {
        v.setOnClickListener(listener);
        rightContainer.addView(v);
    }

}
