/*
 * Renders category names as a vertical menu and reports taps and long presses to one listener. It
 * reads the list it was given by reference, so the fragment refills that same list and calls
 * notifyDataSetChanged. The highlighted row is whichever position equals
 * SelectAllGoodsFragment.SELECTPOSITION when the row is bound.
 */
package com.valredex.www.module.good;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valredex.www.R;
import com.valredex.www.data.AllGoodsData;

import java.util.ArrayList;

/**
 * 商品类型数据源
 */
public class SelectAllGoodsMenuAdapter extends RecyclerView.Adapter<SelectAllGoodsMenuAdapter.ViewHolder> {


    /**
     * The same list instance the fragment fills; no copy is made.
     */
    public ArrayList<AllGoodsData.DataBean> mListMenuData;

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * May be null; click handlers are attached only when it is set, and only to rows bound after
     * it was set.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public SelectAllGoodsMenuAdapter(Context c, ArrayList<AllGoodsData.DataBean> datas) {
        super();

        mListMenuData = datas;
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.i("TAG", "Hellow");
        View view = mLayoutInflater.inflate(
                R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each bind first resets text colour, background and marker to the unselected look, since
        // a recycled holder may still carry the selected style.
        String item_name = mListMenuData.get(position).getItem_name();
        holder.mTextView.setText(item_name);
        holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_five));
        holder.mLinearLayout.setBackgroundResource(R.color.f4);
        holder.viewRed.setVisibility(View.INVISIBLE);

        //更新当前选中item的背景颜色为白色
        if (holder.getPosition() == SelectAllGoodsFragment.SELECTPOSITION) {
            holder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black2b));
            holder.mLinearLayout.setBackgroundResource(R.color.white);
            holder.viewRed.setVisibility(View.VISIBLE);
        }
        setOnListtener(holder);


    }



    /**
     * Attaches new click and long-click handlers on each bind; the position is read from the
     * holder when the click happens, not when it was bound.
     */
    protected void setOnListtener(RecyclerView.ViewHolder holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The menu length is the shared list's size at the moment of asking.
        return mListMenuData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        LinearLayout mLinearLayout;
        View viewRed;
        View viewV;

        public ViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.item_menu_text);
            mLinearLayout = (LinearLayout) view.findViewById(R.id.black_lay);
            viewRed = view.findViewById(R.id.item_menu_view_red);
            viewV = view.findViewById(R.id.item_menu_view_v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
