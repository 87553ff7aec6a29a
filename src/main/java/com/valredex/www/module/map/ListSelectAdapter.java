package com.valredex.www.module.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valredex.www.R;

import java.util.List;

/**
 * The chosen places. Works on the caller's list itself; addPoi and removePoi change it and swap the
 * list for the placeholder (noDataView) when it is empty. A tap on a row is handed to the listener
 * with the row's position.
 */
public class ListSelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<PoiAddressBean> pois;
    private final View noDataView;
    private final ListView listView;
    private OnItemClickLitener onItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    public ListSelectAdapter(Context context, List<PoiAddressBean> pois, View noDataView, ListView listView) {
        this.context = context;
        this.pois = pois;
        this.noDataView = noDataView;
        this.listView = listView;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public List<PoiAddressBean> getPois() {
        return pois;
    }

    public void addPoi(PoiAddressBean poi) {
        pois.add(poi);
        changed();
    }

    /**
     * Removes the chosen place with the same name (detailAddress) as poi.
     */
    public void removePoi(PoiAddressBean poi) {
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).getDetailAddress().equals(poi.getDetailAddress())) {
                pois.remove(i);
                break;
            }
        }
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        noDataView.setVisibility(pois.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(pois.isEmpty() ? View.GONE : View.VISIBLE);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_select, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(pois.get(position).getDetailAddress());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
