/*
 * Abstract pager adapter that fakes endless paging by repeating its items many times and reports
 * the visible item as "n/total". The constructor wires the adapter to the pager, jumps to a middle
 * copy and reports the first index. Subclasses supply only the view for one item.
 */
package hik.business.ga.video.msg.detail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 描述：循环翻页的 ViewPager 适配器：创建时设给 ViewPager，多于一页时可向两边无限翻，
 * 每次翻页回调 "当前页/总页数"
 */
public abstract class LoopVPAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /** 多于一页时，向每边可翻的轮数 */
    private static final int LOOPS = 100;

    protected final Context mContext;
    protected final ArrayList<T> mDataList;
    private final OnViewPagerChanged mListener;

    public LoopVPAdapter(Context context, ArrayList<T> dataList, ViewPager viewPager, OnViewPagerChanged listener) {
        mContext = context;
        mDataList = dataList;
        mListener = listener;
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
        // Starts in the middle, so there are LOOPS full rounds each way. For example, 3 items give
        // 600 pages and a start of 300, which shows item 0.
        int start = dataList.size() > 1 ? dataList.size() * LOOPS : 0;
        viewPager.setCurrentItem(start, false);
        // Called directly so the index is set even when the pager reports no change, as with one
        // item at position 0.
        onPageSelected(start);
    }

    /**
     * @return 一项数据的页面
     */
    protected abstract View getItemView(T data);

    @Override
    public int getCount() {
        // One item or none gives the plain count, so a single page cannot be swiped and an empty
        // list shows nothing.
        return mDataList.size() > 1 ? mDataList.size() * LOOPS * 2 : mDataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position modulo size maps every copy back to its item; for example, position 301 with 3
        // items gives item 1.
        View view = getItemView(mDataList.get(position % mDataList.size()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageSelected(int position) {
        // The empty check keeps the modulo below from dividing by zero. For example, position 301
        // with 3 items reports "2/3".
        if (mListener != null && !mDataList.isEmpty()) {
            mListener.onPageChanged((position % mDataList.size() + 1) + "/" + mDataList.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnViewPagerChanged {
        void onPageChanged(String indexStr);
    }
}
