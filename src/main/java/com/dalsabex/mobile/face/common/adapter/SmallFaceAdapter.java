/*
 * Shows a list of bitmaps as equal square thumbnails in a RecyclerView, sized from the screen
 * width, with a label image visible only on the one selected position. Each bound thumbnail
 * carries its position as a view tag. One shared click listener reads that tag and passes the
 * position to the registered callback, and setSelectPosition moves the label by rebinding every
 * item.
 */
package com.dalsabex.mobile.face.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.util.DeviceUtils;
import com.dalsabex.mobile.face.common.widget.RatioImageView;

import java.util.List;

public class SmallFaceAdapter extends RecyclerView.Adapter<SmallFaceAdapter.PicViewHolder> {
    private Context context;
    private List<Bitmap> data;

    private int margin;
    private OnItemClickCallBack callBack;
    /**
     * -1 matches no adapter position, so no label shows until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public SmallFaceAdapter(Context context, List<Bitmap> data) {
        this.context = context;
        this.data = data;

        int screenWidth = DeviceUtils.getScreenWidth(context);

        // One twenty-fourth of the screen width; each item uses six of these units, so four items
        // span the width.
        margin = screenWidth / 24;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ga_face_common_small_face_pic_item, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Worked example: a 1080 px screen gives margin 45, a 225 px square and side margins of 22
        // px after truncating 22.5, so each item takes 269 px.
        layoutParams.width = 5 * margin;
        layoutParams.height = layoutParams.width;
        layoutParams.leftMargin = (int) (0.5 * margin);
        layoutParams.rightMargin = (int) (0.5 * margin);

        view.setLayoutParams(layoutParams);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        Bitmap bitmap = data.get(position);
        holder.facePic.setImageBitmap(bitmap);
        if (position == selectPosition) {
            holder.ivSelectLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelectLabel.setVisibility(View.GONE);
        }
        // The tag is rewritten on every bind, so a recycled view reports its current position when
        // tapped.
        holder.facePic.setTag(position);
        holder.facePic.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callBack.faceItemClickCallBack((Integer) v.getTag());
        }
    };


    class PicViewHolder extends RecyclerView.ViewHolder {
        public RatioImageView facePic;
        public ImageView ivSelectLabel;

        public PicViewHolder(View itemView) {
            super(itemView);
            facePic = (RatioImageView) itemView.findViewById(R.id.ivFace);
            ivSelectLabel = (ImageView) itemView.findViewById(R.id.ivSelectLabel);
        }
    }

    public interface OnItemClickCallBack {
        void faceItemClickCallBack(int position);
    }

    public void setOnItemClickCallBack(OnItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        // Rebinds all items, which hides the label on the old position and shows it on the new
        // one.
        notifyDataSetChanged();
    }

}
