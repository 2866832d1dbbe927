/*
 * Supplies a fixed, caller-ordered list of fragments to a ViewPager, where each page index maps
 * straight to the same list index.
 */
package hik.business.ga.file.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 描述：图片、视频两页的 ViewPager 适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is kept as is, not copied, so page count and order follow it, and a
     * position must stay below its size or get throws.
     */
    private final List<Fragment> mFragmentList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
