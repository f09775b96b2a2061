package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Ask types of the spinner; the drop-down rows are the same views.
 */
public class SpinnerAdapter extends BaseAdapter {
    private final List<String> data = new ArrayList<>();

    public void update(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout("item_service_spinner"), parent, false);
        }
        TextView text = convertView.findViewById(ResKit.getId("text"));
        text.setText(data.get(position));
        return convertView;
    }
}
