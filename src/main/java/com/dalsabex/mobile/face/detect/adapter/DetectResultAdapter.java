/*
 * Binds the adapter's own copy of the detection hits to list rows. Each row loads the face from
 * nginxUrl, shows the name, and puts the library names and a percentage into one info line.
 * Library names come from FaceLibsHelper, which DetectPresenterImpl fills from the same response
 * before the list is shown, and a tap hands the row's bean to an optional listener.
 */
package com.dalsabex.mobile.face.detect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.bean.DetectResultBean;
import com.dalsabex.mobile.face.detect.utils.FaceLibsHelper;

import java.util.ArrayList;

/**
 * 描述：人脸检测比中的人员：人脸、姓名、所在人脸库与相似度
 */
public class DetectResultAdapter extends RecyclerView.Adapter<DetectResultAdapter.ResultHolder> {

    private final Context context;
    /**
     * Owned by the adapter; updateData replaces its contents instead of keeping the caller's list.
     */
    private final ArrayList<DetectResultBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public DetectResultAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void updateData(ArrayList<DetectResultBean> results) {
        // Clearing first means each call replaces the rows rather than appending to them, and
        // notifyDataSetChanged then rebinds every row.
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
        DetectResultBean bean = data.get(position);
        Glide.with(context).load(bean.nginxUrl)
                .placeholder(R.drawable.ga_face_common_img_placeholder)
                .error(R.drawable.ga_face_common_load_img_error)
                .into(holder.ivPic);
        holder.tvName.setText(bean.name);
        // similarity is a 0..1 fraction, so 0.876 is shown as 88 after multiplying by 100 and
        // rounding.
        holder.tvInfo.setText(context.getString(R.string.ga_face_detect_result_info,
                FaceLibsHelper.getInstance().getLibName(bean.libCodes), Math.round(bean.similarity * 100)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // The position is read when the tap happens, so a row that has been reused or
                    // moved since binding still reports its current bean.
                    onItemClickListener.onItemClick(data.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the three child views so binding does not search the layout each time.
     */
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
        void onItemClick(DetectResultBean bean);
    }
}
