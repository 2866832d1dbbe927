/*
 * Fragment pager adapter that serves a fixed list of fragments in order, one page per list
 * element.
 */
package hik.business.ga.video.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 描述：视频页的实况、回放页签
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept as passed; a fragment added to it later appears only after notifyDataSetChanged.
     */
    private final ArrayList<Fragment> mFragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
