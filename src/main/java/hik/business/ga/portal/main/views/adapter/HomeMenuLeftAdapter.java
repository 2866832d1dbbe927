/*
 * List adapter for the home side menu. The constructor builds five fixed items from string and
 * drawable resources, getView binds each one into a TextView with its icon on the left, and clicks
 * go to a single listener, which receives the item itself rather than a position.
 */
package hik.business.ga.portal.main.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hik.business.ga.portal.R;
import hik.business.ga.portal.main.model.bean.HomeMenuLeftItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页侧滑菜单：基本设置、安全设置、检查更新、关于、退出登录
 */
public class HomeMenuLeftAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<HomeMenuLeftItem> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public HomeMenuLeftAdapter(Context context) {
        mContext = context;
        mItems.add(new HomeMenuLeftItem(R.drawable.ga_portal_home_basic_icon, context.getString(R.string.ga_portal_home_basic)));
        mItems.add(new HomeMenuLeftItem(R.drawable.ga_portal_home_security_icon, context.getString(R.string.ga_portal_home_security)));
        mItems.add(new HomeMenuLeftItem(R.drawable.ga_portal_home_update_icon, context.getString(R.string.ga_portal_home_update)));
        mItems.add(new HomeMenuLeftItem(R.drawable.ga_portal_home_about_icon, context.getString(R.string.ga_portal_home_about)));
        // Icon 0 means no left drawable, so the logout entry shows text only.
        mItems.add(new HomeMenuLeftItem(0, context.getString(R.string.ga_portal_home_login_out)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public HomeMenuLeftItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView; a recycled view is reused as it is and rebound
        // below.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ga_portal_item_home_menu_left, parent, false));
        final HomeMenuLeftItem item = mItems.get(position);
        view.setText(item.name);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // A new listener is set on each bind, so a recycled view reports its current item;
        // mListener is read at click time, so a listener set after binding still takes effect.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemClick(item);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        void itemClick(HomeMenuLeftItem item);
    }
}
