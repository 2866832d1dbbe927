/*
 * Stand-in for the Fragmentation library's ISupportFragment (me.yokeyword.fragmentation), which
 * no registry serves: the fragment contract SupportActivity and SupportFragment work with.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * The library's ISupportFragment also declares onNewBundle, onFragmentResult and more; this one
 * declares only the three visibility calls and the back press.
 */
public interface ISupportFragment {
    /** Launch modes for SupportActivity.start(fragment, mode). */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    /** Called once, when the fragment first becomes visible. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called each time the fragment stops being visible. */
    void onSupportInvisible();

    /** Back press for the top fragment; true when it handled it. */
    boolean onBackPressedSupport();
}
