/*
 * Shows a list in a RecyclerView, every row inflated from one layout id. onCreateViewHolder
 * inflates a row and installs its tap listener once, and onBindViewHolder passes the current item
 * to convert. getItemCount sizes the list. All three read mTList, so after setmTList they see the
 * new list.
 */
package com.valredex.www.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list, every row inflated from the same layout. Subclasses fill a
 * row in convert and hear row taps in onItemClick.
 */
public abstract class CommentAdapter<T> extends RecyclerView.Adapter<CommentViewHolder> {

    /**
     * May be null: getItemCount then reports 0, so neither binding nor a tap ever reads it.
     */
    private List<T> mTList;
    private final int mLayoutId;

    public CommentAdapter(List<T> list, int layoutId) {
        mTList = list;
        mLayoutId = layoutId;
    }

    /**
     * Shows another list (held as given, not copied).
     */
    public void setmTList(List<T> list) {
        mTList = list;
        notifyDataSetChanged();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final CommentViewHolder holder = new CommentViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the holder is created, because the
                // holder is reused for other rows. While a removal is pending the position is
                // NO_POSITION, and the tap is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(position, mTList.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        convert(holder, mTList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTList == null ? 0 : mTList.size();
    }

    public abstract void convert(CommentViewHolder holder, T item);

    public abstract void onItemClick(int position, Object item);
}
