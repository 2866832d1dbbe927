/*
 * Supplies rows to the camera selection list from one flat list of CameraInfo items, which may be
 * cameras or folder-like units. setList replaces or extends the list. getView renders each item
 * into a single TextView, adding a trailing "›" for folders and a gray offline suffix for cameras.
 * isFolder is public so callers can apply the same folder test outside the adapter.
 */
package hik.business.ga.video.resource.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资源列表：组织树、控制单元、收藏夹（带 "›"）和监控点（离线时灰色并注明）
 */
public class ResourceListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The adapter owns this list; setList copies the caller's items into it and never keeps the
     * caller's list.
     */
    private final List<CameraInfo> mList = new ArrayList<>();

    public ResourceListAdapter(Context context) {
        mContext = context;
    }

    /**
     * With append false and an empty list, all rows are cleared.
     */
    public void setList(List<? extends CameraInfo> list, boolean append) {
        if (!append) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * @return 组织树、控制单元或收藏夹（而非监控点）
     */
    public static boolean isFolder(CameraInfo info) {
        // Only a ControlUnitInfo whose data type is DATA_TYPE_UNIT counts as a folder; any other
        // CameraInfo, and null, does not.
        return info instanceof ControlUnitInfo && ((ControlUnitInfo) info).getDataType() == ControlUnitInfo.DATA_TYPE_UNIT;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CameraInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast directly, so the root of the item layout must be a
        // TextView.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ga_video_item_resource, parent, false));
        CameraInfo info = mList.get(position);
        boolean offline = false;
        String text;
        // Collection groups are tested before generic folders so they show name and count, for
        // example a group named Gate with 5 items reads "Gate (5)  ›".
        if (info instanceof CollectResourceInfo && isFolder(info)) {
            CollectResourceInfo group = (CollectResourceInfo) info;
            text = group.getGroupName() + " (" + group.getTotalQuantity() + ")  ›";
        } else if (isFolder(info)) {
            text = ((ControlUnitInfo) info).getOrganizeName() + "  ›";
        } else {
            // Only cameras can be offline; the color is set on every row, so a recycled gray row
            // returns to dark text.
            offline = !info.getIsOnline();
            text = offline ? info.getName() + mContext.getString(R.string.ga_video_offline) : info.getName();
        }
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(mContext, offline ? R.color.ga_common_gray : R.color.black222222));
        return textView;
    }
}
