/*
 * Lists plain strings in a dialog, one padded full-width TextView per row built in code, and
 * reports taps by position to an optional listener.
 */
package hik.business.ga.common.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hik.business.ga.common.utils.DisplayUtil;

import java.util.List;

/**
 * 描述：列表弹窗的文字列表
 */
public class ListDialogAdapter extends RecyclerView.Adapter<ListDialogAdapter.Holder> {

    private final Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list appear after a notify call. A
     * null list counts as empty.
     */
    private final List<String> mList;
    private OnItemClickListener mClickListener;

    public ListDialogAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        // 14dp of padding on every side, converted to pixels for the screen density.
        int padding = DisplayUtil.dip2px(mContext, 14);
        tv.setPadding(padding, padding, padding, padding);
        // A MATCH_PARENT width stretches the row across the list, so a tap anywhere on the row
        // counts, not just on the text.
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((TextView) holder.itemView).setText(mList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The position is read at click time so it stays current after moves. It can
                    // be RecyclerView.NO_POSITION (-1) while the row is being removed.
                    mClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
