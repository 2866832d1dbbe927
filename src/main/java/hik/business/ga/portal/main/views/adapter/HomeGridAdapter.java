/*
 * Binds each cell of the home menu grid to one HomeGridIconInfo from the list given at
 * construction. For each item it picks the icon, label and update badge, chooses the dimmed or
 * normal look, and shows download progress, all from DownloadPlugin's state for the item's
 * webAppName. Taps are forwarded through the DownloadListener set by setDownloadListener. The
 * adapter keeps no download state of its own, so every rebind (for example after
 * notifyDataSetChanged) reads the current progress again.
 */
package hik.business.ga.portal.main.views.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hik.business.ga.common.widgets.imageview.MaskImageView;
import hik.business.ga.portal.R;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.widgets.grid.AppGridAdapter;
import hik.business.ga.portal.temp.MenuTempMap;

import java.util.List;

/**
 * Package:        hik.business.ga.portal.main
 * ClassName:      HomeGridAdapter
 * Description:    首页按钮grid适配器
 */
public class HomeGridAdapter extends AppGridAdapter {
    /**
     * Item count captured once in the constructor; later changes to the list's size are not seen
     * here, so cells at or past this count render blank.
     */
    private int mLength = 0;
    // 数据集合
    private List<HomeGridIconInfo> mList;
    // 上下文
    private Context mContext;

    /**
     * Read when a cell is tapped rather than when it is bound, so a listener set after binding
     * still receives taps; while it is null, taps do nothing.
     */
    DownloadListener mListener;

    public HomeGridAdapter(Context context, List<HomeGridIconInfo> list) {
        super(context, R.layout.ga_portal_fragment_home_gridview_item);
        mContext = context;
        // 从外部传入数据集合
        mList = list;
        mLength = list.size();
    }

    @Override public void onBindView(final int position, View view) {
        MaskImageView imageView = (MaskImageView) view.findViewById(R.id.ga_portal_gridview_home_item_imageview);
        TextView textView = ((TextView) view.findViewById(R.id.ga_portal_gridview_home_item_textview));
        final ProgressBar progressBar = ((ProgressBar) view.findViewById(R.id.ga_portal_gridview_home_item_pb));
        ImageView ivUpdate = ((ImageView) view.findViewById(R.id.ga_portal_update_iv));
        // The update badge is hidden first so that a recycled view never keeps the badge of a
        // previous item; the item branch below sets it again.
        ivUpdate.setVisibility(View.INVISIBLE);
        // Positions at or past mLength are blank cells: the icon is hidden, and the text, progress
        // bar and click listener a reused view may still hold are cleared.
        if (position > mLength - 1) {
            imageView.setVisibility(View.GONE);
            textView.setText("");
            progressBar.setVisibility(View.GONE);
            view.setOnClickListener(null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            final HomeGridIconInfo item = mList.get(position);
            // 根据菜单编码取本地图标，取不到时使用默认图标
            int rid = MenuTempMap.getAppIcon(item.menuCode);
            imageView.setImageResource(rid < 0 ? R.drawable.ga_portal_home_grid_icon_map : rid);
            // The badge appears only for a plugin that is already downloaded and also has an
            // update pending; a plugin never downloaded shows no badge even when needUpdate is
            // true.
            if (DownloadPlugin.getInstance().needUpdate(item.webAppName)
                    && DownloadPlugin.getInstance().isDownloaded(item.webAppName)) {
                ivUpdate.setVisibility(View.VISIBLE);
            } else {
                ivUpdate.setVisibility(View.GONE);
            }
            // Native menu entries always take the ready look whatever their download state, while
            // a downloaded plugin that needs an update falls to the dimmed branch instead.
            if ((DownloadPlugin.getInstance().isDownloaded(item.webAppName)
                    && !DownloadPlugin.getInstance().needUpdate(item.webAppName))
                    || MenuTempMap.isFromNative(item.menuCode)) {
                // 已下载，不显示进度条，字体更改为下载完成的，颜色更改为深黑色，图片取消暗色涂层
                textView.setTextColor(mContext.getResources().getColor(R.color.ga_portal_color_333333));
                imageView.setMaskColor(mContext.getResources().getColor(R.color.ga_portal_color_00ffffff));
                progressBar.setVisibility(View.GONE);
            } else {
                // 未下载，显示进度条，字体更改为未下载，颜色更改，添加暗色涂层
                textView.setTextColor(mContext.getResources().getColor(R.color.ga_portal_color_999999));
                imageView.setMaskColor(mContext.getResources().getColor(R.color.ga_portal_color_7fffffff));
                int progress = DownloadPlugin.getInstance().getPluginDownloading(item.webAppName);
                // Only a value of zero or more shows the bar, set to that value; for example 40
                // shows the bar at 40, while -1 hides it.
                if (progress >= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            textView.setText(item.webName);
            // A new click listener is bound on each bind and captures this position's item, so a
            // recycled view never opens the item it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mListener != null) {
                        mListener.openApp(item, item.downloadUrl);
                    }
                }
            });
        }
    }

    public void setDownloadListener(DownloadListener mListener) {
        this.mListener = mListener;
    }

    public interface DownloadListener {
        void openApp(HomeGridIconInfo module, String downloadUrl);
    }
}
