/*
 * Inflates a list row once, stores itself in the row's tag so a recycled row can be matched back
 * to its holder, and caches child views by id. CommonAdapter calls get for each row, then getView
 * for its children.
 */
package com.base.gaom.baselib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of CommonAdapter: inflates the row once, keeps itself as the row view's tag, and
 * caches the child views looked up by id.
 */
public class ViewHolder {

    /**
     * Keyed by view id; one cache per row, so each lookup runs findViewById at most once per row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again, so nothing else may overwrite the row's tag.
        this.convertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes the recycled view was created by this class; a row whose tag is something else
        // fails this cast.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * The row's child view with the given id, looked up once and then served from the cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id missing from the row stores null, so it is searched again on every call and
            // keeps returning null.
            views.put(viewId, view);
        }
        // The type is not checked here; asking for the wrong view type fails with a
        // ClassCastException where the result is assigned.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
