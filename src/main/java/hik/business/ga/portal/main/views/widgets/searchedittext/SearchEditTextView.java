/*
 * EditText subclass that adds no behaviour; it has only the two-argument constructor used when
 * inflating from XML.
 */
package hik.business.ga.portal.main.views.widgets.searchedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 描述：首页标题栏中的搜索框
 */
public class SearchEditTextView extends EditText {

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
