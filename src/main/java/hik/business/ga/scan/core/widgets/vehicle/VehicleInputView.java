/*
 * Single-line text field for plate numbers whose input filters first upper-case letters and then
 * cap the text at eight characters, whether it is typed or set in code.
 */
package hik.business.ga.scan.core.widgets.vehicle;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * 描述：车牌号输入框：字母转大写，最多 8 位（新能源车牌）；setEnabled(false) 时只作显示
 */
public class VehicleInputView extends AppCompatEditText {

    public VehicleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
    }
}
