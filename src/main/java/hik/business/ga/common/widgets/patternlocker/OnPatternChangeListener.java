/*
 * Callbacks a PatternLockerView fires while a pattern is drawn; each list holds hit dot indices
 * 0..8 in touch order.
 */
package hik.business.ga.common.widgets.patternlocker;

import java.util.List;

/**
 * 描述：手势绘制过程的回调
 */
public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitList);

    void onComplete(PatternLockerView view, List<Integer> hitList);

    void onClear(PatternLockerView view);
}
