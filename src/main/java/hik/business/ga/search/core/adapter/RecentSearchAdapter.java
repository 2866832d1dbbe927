/*
 * Binds recent-search rows to a RecyclerView, showing each row's stored keyword. Taps on the row
 * or on its delete icon go to one listener, along with the row's position. The whole list is
 * replaced through setDataList, which redraws every row, and the listener then reads or changes
 * history by that reported position.
 */
package hik.business.ga.search.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.search.R;
import hik.business.ga.search.core.database.RecentSearchDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：近期搜索列表适配器：点击条目再次搜索，点击删除按钮删除该条
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    private final LayoutInflater mInflater;
    private final OnItemClickListener mListener;
    /**
     * Starts empty, so getItemCount is 0 before the first setDataList.
     */
    private List<RecentSearchDao> mDataList = new ArrayList<>();

    public RecentSearchAdapter(Context context, OnItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    public void setDataList(List<RecentSearchDao> dataList) {
        // A null list becomes an empty one, so getItemCount never throws. A non-null list is kept
        // as passed, so later changes to it show only after another notify.
        mDataList = dataList == null ? new ArrayList<RecentSearchDao>() : dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.ga_search_item_recent_search, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvHistory.setText(mDataList.get(position).getSearchHistoryStr());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position when the click happens instead of
                // capturing the bind-time position, which could be stale after rows shift.
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHistory;
        ImageView ivDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvHistory = (TextView) itemView.findViewById(R.id.tvHistory);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        }
    }
}
