/*
 * Backs the shared-video list in the same way as the face adapter: a refresh replaces the list and
 * a load-more extends it. Each row shows the camera name, the sharer and the end time through
 * formatted string resources. A detail icon's click reports the row position to the
 * OnDetailIconClick given at construction.
 */
package hik.business.ga.message.list.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.list.model.bean.VideoMsgInfo;

import java.util.ArrayList;

/**
 * 描述：视频分享列表：监控点名称、分享人、截止时间与详情按钮
 */
public class VideoMsgListAdapter extends BaseAdapter {

    /**
     * Only the position is passed, so the host looks the item up itself through getItem(position).
     */
    public interface OnDetailIconClick {
        void onDetailIconClick(int position);
    }

    /**
     * Used both to inflate rows and to format the sharer and end-time strings.
     */
    private final Context mContext;
    private final OnDetailIconClick mOnDetailIconClick;
    private final ArrayList<VideoMsgInfo.ItemInfo> mList = new ArrayList<>();

    public VideoMsgListAdapter(Context context, OnDetailIconClick onDetailIconClick) {
        mContext = context;
        mOnDetailIconClick = onDetailIconClick;
    }

    /**
     * Clears and then delegates to the append method, so there is one notify per refresh.
     */
    public void refreshMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list) {
        mList.clear();
        loadMoreMsgListSuccess(list);
    }

    public void loadMoreMsgListSuccess(ArrayList<VideoMsgInfo.ItemInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VideoMsgInfo.ItemInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ga_message_video_list_item, parent, false);
        VideoMsgInfo.ItemInfo item = mList.get(position);
        ((TextView) view.findViewById(R.id.ga_message_video_item_name)).setText(item.getCameraName());
        ((TextView) view.findViewById(R.id.ga_message_video_item_sharer)).setText(
                mContext.getString(R.string.ga_message_video_sharer, item.getShareUserName()));
        ((TextView) view.findViewById(R.id.ga_message_video_item_end)).setText(
                mContext.getString(R.string.ga_message_video_end_time, DateUtil.isoTimeToShowString(item.getEndTime())));
        // A new listener is attached each time a row is bound, so a recycled view reports its
        // current position and not the one it was first built for; position is final so the
        // anonymous class can capture it.
        view.findViewById(R.id.ga_message_video_item_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDetailIconClick.onDetailIconClick(position);
            }
        });
        return view;
    }
}
