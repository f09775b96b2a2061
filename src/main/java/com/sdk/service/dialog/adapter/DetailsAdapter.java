package com.sdk.service.dialog.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.service.model.entity.AskItem;

/**
 * Messages of an ask: sender, time, text and up to two pictures, which the platform's image loader
 * fetches from their URLs.
 */
public class DetailsAdapter extends ListAdapter<AskItem> {
    public DetailsAdapter() {
        super("item_service_details");
    }

    @Override
    void bind(View row, AskItem item) {
        row.findViewById(ResKit.getId("title_sys")).setVisibility(item.isSys() ? View.VISIBLE : View.GONE);
        row.findViewById(ResKit.getId("title_user")).setVisibility(item.isSys() ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(ResKit.getId("time"))).setText(item.getCreateTime());
        ((TextView) row.findViewById(ResKit.getId("content"))).setText(item.getContent());
        // The pictures' row is hidden when the message has none; img2 only follows img1.
        row.findViewById(ResKit.getId("img1_c")).setVisibility(TextUtils.isEmpty(item.getImg1()) ? View.GONE : View.VISIBLE);
        load(row.findViewById(ResKit.getId("img1")), item.getImg1());
        load(row.findViewById(ResKit.getId("img2")), item.getImg2());
    }

    private void load(ImageView view, String url) {
        view.setImageDrawable(null);
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            PlatformNetwork.me().imageLoader().get(url, ImageLoader.getImageListener(view, 0, 0));
        }
    }
}
