package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Ask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the player's asks: text, status and time.
 */
public class MyAdapter extends BaseAdapter {
    private final List<Ask> data = new ArrayList<>();

    public void update(List<Ask> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Ask getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout("item_service_my"), parent, false);
        }
        Ask ask = data.get(position);
        ((TextView) convertView.findViewById(ResKit.getId("title"))).setText(ask.getContent());
        // service_waiting, service_replied or service_closed
        ((TextView) convertView.findViewById(ResKit.getId("status"))).setText(ResKit.getRString("service_" + ask.getStatus().toLowerCase(Locale.ROOT)));
        ((TextView) convertView.findViewById(ResKit.getId("time"))).setText(ask.getCreateTime());
        return convertView;
    }
}
