package com.sdk.service.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Faq;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of FAQ topics (Faq) or of one topic's questions (Faq.Item), each showing its title, in list
 * order.
 */
public class FaqAdapter extends BaseAdapter {
    private final List<Object> data = new ArrayList<>();

    public void update(List<?> list) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout("item_service_faq"), parent, false);
        }
        Object item = data.get(position);
        TextView title = convertView.findViewById(ResKit.getId("title"));
        title.setText(item instanceof Faq ? ((Faq) item).getTitle() : ((Faq.Item) item).getTitle());
        return convertView;
    }
}
