package com.sdk.service.dialog.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.service.model.entity.AskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of an ask: sender, time, text and up to two pictures, which the platform's image loader
 * fetches from their URLs.
 */
public class DetailsAdapter extends BaseAdapter {
    private final List<AskItem> data = new ArrayList<>();

    public void update(List<AskItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AskItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResKit.getLayout("item_service_details"), parent, false);
        }
        AskItem item = data.get(position);
        convertView.findViewById(ResKit.getId("title_sys")).setVisibility(item.isSys() ? View.VISIBLE : View.GONE);
        convertView.findViewById(ResKit.getId("title_user")).setVisibility(item.isSys() ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(ResKit.getId("time"))).setText(item.getCreateTime());
        ((TextView) convertView.findViewById(ResKit.getId("content"))).setText(item.getContent());
        // The pictures' row is hidden when the message has none; img2 only follows img1.
        convertView.findViewById(ResKit.getId("img1_c")).setVisibility(TextUtils.isEmpty(item.getImg1()) ? View.GONE : View.VISIBLE);
        load(convertView.findViewById(ResKit.getId("img1")), item.getImg1());
        load(convertView.findViewById(ResKit.getId("img2")), item.getImg2());
        return convertView;
    }

    private void load(ImageView view, String url) {
        view.setImageDrawable(null);
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            PlatformNetwork.me().imageLoader().get(url, ImageLoader.getImageListener(view, 0, 0));
        }
    }
}
