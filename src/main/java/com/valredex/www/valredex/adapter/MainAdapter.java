/*
 * Adapts a list of ImageInfo to ImageView cells for a grid. getCount adds one extra add cell while
 * the list is below max, getItem returns null for that cell, and getView either loads the local
 * image through GlideUtil or shows the platform add icon. A cell is reused only when convertView
 * is already an ImageView.
 */
package com.valredex.www.valredex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.gaom.baselib.glidutil.GlideUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The picked images of the ad screen, followed by an add cell while fewer than max images are
 * picked. The add cell is at position list.size(), which is how the screen tells it from an image.
 */
public class MainAdapter extends BaseAdapter {

    private static final int CELL_DP = 80;

    private Context context;
    private List<ImageInfo> list;
    /**
     * Stays 0 until setMax is called, and at 0 no add cell is shown because size < 0 never holds.
     */
    private int max;

    public MainAdapter(Context context, List<ImageInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public int getCount() {
        // e.g. max 9 with 3 images gives 4 cells, the last being the add cell; with 9 images it
        // gives 9 and the add cell disappears.
        return list.size() < max ? list.size() + 1 : list.size();
    }

    /**
     * The image at position, or null for the add cell.
     */
    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // Cell height is 80 dp converted with the display density, e.g. 240 px at density 3.0;
            // the width fills the grid column.
            int size = (int) (CELL_DP * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        }
        if (position < list.size()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.getInstance().loadLocalImageUri(imageView, list.get(position).path);
        } else {
            // A recycled image cell may still have a load pending, which would cover the icon.
            Glide.clear(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_input_add);
        }
        return imageView;
    }
}
