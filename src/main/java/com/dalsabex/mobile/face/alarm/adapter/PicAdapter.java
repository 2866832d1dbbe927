/*
 * Shows one face thumbnail per matched person in a RecyclerView and marks one of them as selected.
 * The caller supplies the list with updateData and the highlighted index with setSelectPosition.
 * Each bind sets the item's selected state, loads facePicUrlBak through NginxUtils with Glide and
 * reports taps through OnItemClickCallBack. A tap does not change the selection by itself, so the
 * callback owner must call setSelectPosition to move the frame.
 */
package com.dalsabex.mobile.face.alarm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.alarm.R;
import com.dalsabex.mobile.face.alarm.bean.AlarmHuman;
import com.dalsabex.mobile.face.common.util.NginxUtils;

import java.util.ArrayList;

/**
 * 描述：告警详情中比中人员的人脸缩略图，选中的一张带边框
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {

    private final Context context;
    private ArrayList<AlarmHuman> data = new ArrayList<>();
    /**
     * -1 means nothing is selected, because no adapter position equals it.
     */
    private int selectPosition = -1;
    private OnItemClickCallBack onItemClickCallBack;

    public PicAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then redraws every item.
     */
    public void updateData(ArrayList<AlarmHuman> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Redraws all items, so the old selection loses its frame in the same pass in which the new
     * one gains it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(context).inflate(R.layout.ga_face_alarm_pic_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicHolder holder, int position) {
        // The frame comes from the item view's selected state, not from a separate view.
        holder.itemView.setSelected(position == selectPosition);
        Glide.with(context).load(NginxUtils.convertNginxUrl(data.get(position).facePicUrlBak))
                .error(R.drawable.ga_face_common_load_img_error)
                .into(holder.ivPic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickCallBack) {
                    // Reads the position at click time rather than the bound position, so the
                    // index stays right after items shift without a rebind.
                    onItemClickCallBack.ItemClickCallBack(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;

        PicHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.ivPic);
        }
    }

    public interface OnItemClickCallBack {
        void ItemClickCallBack(int position);
    }
}
