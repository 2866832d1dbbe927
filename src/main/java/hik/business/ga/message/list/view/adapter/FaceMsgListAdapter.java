/*
 * Backs a face alarm list with an in-memory list that a refresh replaces and a load-more extends;
 * each row shows the person, the deployment name and the alarm time formatted to the second.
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
import hik.business.ga.message.list.model.bean.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：人脸报警列表：人员名称、布控名称、告警时间
 */
public class FaceMsgListAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater mInflater;
    /**
     * The only data source for getCount, getItem and getView, all indexed by position; it changes
     * only in the three public methods, and each of them notifies the view.
     */
    private final List<MessageInfo> mList = new ArrayList<>();

    public FaceMsgListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears and then reuses the append path, so a refresh triggers a single notifyDataSetChanged.
     */
    public void refreshMsgListSuccess(List<MessageInfo> list) {
        mList.clear();
        loadMoreMsgListSuccess(list);
    }

    /**
     * The list must be non-null, because addAll rejects null.
     */
    public void loadMoreMsgListSuccess(List<MessageInfo> list) {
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
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given id can point at a different message after a
        // refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and all three text fields are overwritten below, so
        // no text from an earlier message remains.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.ga_message_face_list_item, parent, false);
        MessageInfo info = mList.get(position);
        ((TextView) view.findViewById(R.id.ga_message_face_item_name)).setText(info.getAlarmEventObjName());
        ((TextView) view.findViewById(R.id.ga_message_face_item_deploy)).setText(info.getDeployName());
        ((TextView) view.findViewById(R.id.ga_message_face_item_time)).setText(DateUtil.formatTimestamp(info.getAlarmTime(), "yyyy-MM-dd HH:mm:ss"));
        return view;
    }
}
