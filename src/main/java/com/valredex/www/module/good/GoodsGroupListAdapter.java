/*
 * Lists category names in rows with two handles. Tapping iv1 moves that row to the top. Pressing
 * iv asks the OnStartDragListener to start an ItemTouchHelper drag. onItemMove, reached through
 * the ItemTouchHelperAdapter interface, reorders mListMenuData in place, so the owning activity
 * reads the final order from this list when saving. moveItem does the shift-based move used by the
 * top handle.
 */
package com.valredex.www.module.good;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.data.CateData;
import com.valredex.www.function.helper.ItemTouchHelperAdapter;
import com.valredex.www.function.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoodsGroupListAdapter extends RecyclerView.Adapter<GoodsGroupListAdapter.ViewHolder>
    implements
    ItemTouchHelperAdapter {

    /**
     * Reordered in place by onItemMove and moveItem; the activity reads this field to build its
     * save request.
     */
    public ArrayList<CateData.DataBean> mListMenuData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Usually the owning activity, which forwards to ItemTouchHelper.startDrag.
     */
    private final OnStartDragListener dragStartListener;

    public GoodsGroupListAdapter(Context context, OnStartDragListener dragListener,
            ArrayList<CateData.DataBean> listMenuData) {
        mListMenuData = listMenuData;
        mContext = context;
        dragStartListener = dragListener;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_goodsgroup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTextView.setText(mListMenuData.get(position).getName());
        // Applied on every bind so a recycled row always shows this colour.
        holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_five));
        holder.iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bound position is stale after a drag, so take the current one
                int adapterPosition = holder.getAdapterPosition();
                // Reads the holder's current position because drags change it. With one row there
                // is nothing to move. A tap on row 0 still reaches moveItem, which leaves the list
                // unchanged when both indices are equal.
                if (adapterPosition != RecyclerView.NO_POSITION && mListMenuData.size()>1){
                    moveItem(mListMenuData, adapterPosition, 0);
                    // A full refresh is used because every row from the top down to the tapped one
                    // changes position.
                    notifyDataSetChanged();
                }
            }
        });
        holder.iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the view still handles it; the
                // drag itself is run by the ItemTouchHelper once startDrag is called.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListMenuData.size();
    }

    /**
     * Empty, so a swipe reported by the helper leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moving one step at a time keeps the other rows' order. From 1 to 4, the swaps (1,2),
        // (2,3) and (3,4) carry the item to index 4 and shift items 2 to 4 up by one.
        if (fromPosition < toPosition) {//向下移动
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mListMenuData, i, i + 1);
            }
        } else {//向上移动
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mListMenuData, i, i - 1);
            }
        }
        // A single move notification matches the net change and lets RecyclerView animate it
        // without rebinding every row.
        notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements
    ItemTouchHelperViewHolder
    {

        TextView mTextView;
        View iv;
        View iv1;

        public ViewHolder(View view) {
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
     * Implemented by the owning activity so a touch on a row's handle can start an ItemTouchHelper
     * drag.
     */
    public interface OnStartDragListener {
        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Moves the element at x to y by shifting the elements between them one slot. For [A,B,C,D]
     * with x=2 and y=0: temp=C, then [A,B,B,D], then [A,A,B,D], then C goes to index 0, giving
     * [C,A,B,D]. When x equals y nothing changes. A null list throws IllegalStateException, and an
     * out-of-range index makes the list access throw.
     */
    public static <T> void moveItem(List<T> arr, int x, int y) {
        if (null == arr) {
            throw new IllegalStateException("The list can not be empty...");
        }
        T temp = arr.get(x);
        if (x < y) {
            for (int i = x; i < y; i++) {
                arr.set(i, arr.get(i + 1));
            }
            arr.set(y, temp);
        }
        if (x > y) {
            for (int i = x; i > y; i--) {
                arr.set(i, arr.get(i - 1));
            }
            arr.set(y, temp);
        }
    }

}
