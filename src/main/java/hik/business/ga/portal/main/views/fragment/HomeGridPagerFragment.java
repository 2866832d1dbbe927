/*
 * Splits the menu list passed in the arguments into pages of eight and shows them in a ViewPager,
 * one HomeGridFragment per slice. The list travels as a parcelable ArrayList argument, so it is
 * still there when the fragment is recreated from saved state.
 */
package hik.business.ga.portal.main.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.portal.R;
import hik.business.ga.portal.bean.HomeGridIconInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页菜单分页，每页一个 HomeGridFragment（每页 8 个菜单）
 */
public class HomeGridPagerFragment extends AppFragment {
    private static final String APP_GRID_ARRAYLIST = "app_grid_arraylist";
    private static final int ITEM_COUNT_OF_PAGE = 8;

    public static HomeGridPagerFragment newInstance(ArrayList<HomeGridIconInfo> list) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(APP_GRID_ARRAYLIST, list);
        HomeGridPagerFragment fragment = new HomeGridPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_portal_fragment_home_grid_pager, container, false);
        final List<HomeGridIconInfo> list = getArguments().getParcelableArrayList(APP_GRID_ARRAYLIST);
        ViewPager pager = (ViewPager) view.findViewById(R.id.ga_portal_home_grid_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page p covers items 8p up to min(size, 8p+8) exclusive; with 19 items, page 2
                // gets items 16 to 18. The slice is copied because subList is only a view of the
                // list.
                int end = Math.min(list.size(), (position + 1) * ITEM_COUNT_OF_PAGE);
                return HomeGridFragment.newInstance(new ArrayList<>(list.subList(position * ITEM_COUNT_OF_PAGE, end)));
            }

            @Override
            public int getCount() {
                // Ceiling division: 19 items give (19+7)/8 = 3 pages, 16 give 2 and 0 give none.
                return (list.size() + ITEM_COUNT_OF_PAGE - 1) / ITEM_COUNT_OF_PAGE;
            }
        });
        return view;
    }
}
