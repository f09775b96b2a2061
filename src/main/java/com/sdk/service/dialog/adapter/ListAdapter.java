/*
 * Base for the service list adapters. Subclasses name a row layout and fill a row in bind. This
 * class holds the rows, inflates a view only when the ListView offers no recycled one, and binds
 * every view it returns.
 */
package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sdk.platform.common.ResKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a service list: update replaces them; each row is inflated from the named layout.
 */
abstract class ListAdapter<T> extends BaseAdapter {
    protected final List<T> data = new ArrayList<>();
    private final String layout;

    ListAdapter(String layout) {
        this.layout = layout;
    }

    public void update(List<? extends T> list) {
        // Clearing and then adding copies the caller's items, so later changes to the caller's
        // list stay out of the rows until the next update.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout(layout), parent, false);
        }
        bind(convertView, data.get(position));
        return convertView;
    }

    abstract void bind(View row, T item);
}
