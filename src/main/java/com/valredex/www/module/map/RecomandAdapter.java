package com.valredex.www.module.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valredex.www.R;

import java.util.List;

/**
 * Rows of POI results (nearby or by keyword): name, address, and the mark of a place already chosen.
 * Shows the caller's list as it is; the caller changes it and calls notifyDataSetChanged.
 */
public class RecomandAdapter extends BaseAdapter {
    private final Context context;
    private final List<PoiAddressBean> pois;

    public RecomandAdapter(Context context, List<PoiAddressBean> pois) {
        this.context = context;
        this.pois = pois;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_recommend, parent, false);
        }
        PoiAddressBean poi = pois.get(position);
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(poi.getDetailAddress());
        ((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(poi.getAddress());
        convertView.findViewById(R.id.tv_poi_selected).setVisibility(poi.isSelected() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
