/*
 * Pager adapter that shows each alarm snapshot URL in the looping pager as a centred image that
 * keeps its aspect ratio.
 */
package hik.business.ga.video.msg.detail.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 描述：告警抓拍图翻页
 */
public class ImgAdapter extends LoopVPAdapter<String> {

    public ImgAdapter(Context context, ArrayList<String> urls, ViewPager viewPager, OnViewPagerChanged listener) {
        super(context, urls, viewPager, listener);
    }

    @Override
    protected View getItemView(String url) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the image asynchronously into the fresh view created for each page.
        Glide.with(mContext).load(url).into(imageView);
        return imageView;
    }
}
