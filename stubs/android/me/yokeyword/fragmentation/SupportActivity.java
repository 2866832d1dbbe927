/*
 * Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), which no
 * registry serves: an AppCompatActivity that keeps a stack of SupportFragments in one container
 * through the support FragmentManager's back stack (load root, start, pop, popTo, launch modes)
 * and hands back presses to the top fragment first.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    private int mContainerId;

    /** Loads the first fragment of the stack into containerId; it joins the back stack. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        String tag = toFragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        ISupportFragment top = getTopFragment();
        String tag = toFragment.getClass().getName();
        // A SINGLETOP start of the class already on top only returns here, while the library also
        // hands the new fragment's arguments to that top fragment through onNewBundle.
        if (launchMode == ISupportFragment.SINGLETOP && top != null && top.getClass() == toFragment.getClass()) {
            return;
        }
        // SINGLETASK pops back to the fragment of that class already in the stack but calls
        // nothing on it, where the library calls its onNewBundle.
        if (launchMode == ISupportFragment.SINGLETASK && fm.findFragmentByTag(tag) != null) {
            fm.popBackStackImmediate(tag, 0);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (top != null) {
            ft.hide((Fragment) top);
        }
        ft.add(mContainerId, (Fragment) toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void pop() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    /** Pops every fragment above targetClass (and targetClass too when includeTarget), then runs afterPop. */
    public void popTo(Class<?> targetClass, boolean includeTarget, Runnable afterPop) {
        getSupportFragmentManager().popBackStackImmediate(targetClass.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPop != null) {
            afterPop.run();
        }
    }

    public ISupportFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        Fragment top = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        return top instanceof ISupportFragment ? (ISupportFragment) top : null;
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        // Only the top fragment of the activity's own manager is asked. The library instead walks
        // down into child fragment managers, asks the innermost visible fragment first, and then
        // asks its parents.
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        onBackPressedSupport();
    }

    /** Without a fragment that handles it: pops the stack down to its root, then finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }
}
