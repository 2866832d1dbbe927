/*
 * Shows face search results in a RecyclerView, one row per person with face picture, name and
 * certificate number, and passes the tapped person to an optional listener. The adapter keeps its
 * own list, which updateData replaces as a whole before redrawing.
 */
package com.dalsabex.mobile.face.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.search.R;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;

import java.util.ArrayList;

/**
 * 描述：人脸检索结果列表：人脸、姓名、证件号码
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {

    private final Context context;
    /**
     * A list owned by the adapter: updateData copies the caller's elements into it, so later
     * changes to the caller's list do not show here until the next updateData.
     */
    private final ArrayList<SearchResultBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clearing first means a new result set replaces the old one rather than being appended.
     * notifyDataSetChanged redraws every row because no finer change events are sent. A null
     * results list would throw in addAll.
     */
    public void updateData(ArrayList<SearchResultBean> results) {
        data.clear();
        data.addAll(results);
        notifyDataSetChanged();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.ga_face_common_person_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ResultHolder holder, int position) {
        SearchResultBean bean = data.get(position);
        // nginxUrl has already been expanded to a full address by the result presenter. If loading
        // fails, the placeholder drawable is shown instead.
        Glide.with(context).load(bean.nginxUrl).error(R.drawable.ga_face_search_test).into(holder.ivPic);
        holder.tvName.setText(bean.name);
        holder.tvInfo.setText(bean.certificateNumber);
        // The listener is read at click time and the row via getAdapterPosition. A recycled or
        // moved holder therefore reports the bean now at its place, not the one it was first bound
        // to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(data.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvInfo;

        ResultHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivPic);
            tvName = itemView.findViewById(R.id.tvName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SearchResultBean bean);
    }
}
