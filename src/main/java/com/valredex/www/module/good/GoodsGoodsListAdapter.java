/*
 * Backs a sortable list of one category's goods. Dragging a row's handle asks the
 * OnStartDragListener to start a drag, and ItemTouchHelper then calls onItemMove for each step,
 * which swaps neighbouring entries in mListContentData. Tapping a row's other button moves that
 * row to index 0. The list is shared with the caller and changed in place, so the caller can read
 * the new order from it directly.
 */
package com.valredex.www.module.good;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.data.GFGoodsData;
import com.valredex.www.function.helper.ItemTouchHelperAdapter;
import com.valredex.www.function.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for sorting the goods of one category, the goods twin of GoodsGroupListAdapter: a row
 * moves by dragging the iv handle, or jumps to the top when iv1 is tapped. mListContentData is
 * reordered in place, so it always holds the on-screen order.
 */
public class GoodsGoodsListAdapter extends RecyclerView.Adapter<GoodsGoodsListAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Public, and the caller's own list, so the new order can be read straight from it after
     * sorting.
     */
    public ArrayList<GFGoodsData.DataBean.AllBean> mListContentData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private final OnStartDragListener dragStartListener;

    public GoodsGoodsListAdapter(Context context, OnStartDragListener dragListener,
            ArrayList<GFGoodsData.DataBean.AllBean> listContentData) {
        mListContentData = listContentData;
        mContext = context;
        dragStartListener = dragListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_goodsgroup, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mTextView.setText(mListContentData.get(position).getGoods_name());
        // The color is set on every bind, so a recycled row never keeps another color.
        holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_five));
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is being laid out or removed and has no index yet;
                // with one row or none there is nothing to move.
                if (adapterPosition != RecyclerView.NO_POSITION && mListContentData.size() > 1) {
                    GoodsGroupListAdapter.moveItem(mListContentData, adapterPosition, 0);
                    // Moving a row to the top shifts every row above it down by one, so the whole
                    // list is refreshed.
                    notifyDataSetChanged();
                }
            }
        });
        holder.iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts on the first touch of the handle, since long-press dragging is off
                // in the callback.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so the view still receives the rest
                // of it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListContentData.size();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows between the two positions by one. For example, moving 1 to
        // 3 in [A,B,C,D] swaps (1,2) and then (2,3), giving [A,C,D,B]; moving 3 to 1 gives
        // [A,D,B,C].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mListContentData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mListContentData, i, i - 1);
            }
        }
        // A single move notice lets the list animate the row instead of rebinding everything.
        notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        TextView mTextView;
        View iv;
        View iv1;

        ViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.item_menu_text);
            iv = view.findViewById(R.id.iv);
            iv1 = view.findViewById(R.id.iv1);
        }

        @Override
        public void onItemSelected(Context context) {
        }

        @Override
        public void onItemClear(Context context) {
        }
    }

    /**
     * Implemented by the screen that owns the ItemTouchHelper; it receives the row whose handle
     * was pressed.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
