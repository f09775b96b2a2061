package com.sdk.service.dialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Faq;

/**
 * Rows of FAQ topics (Faq) or of one topic's questions (Faq.Item), each showing its title, in list
 * order.
 */
public class FaqAdapter extends ListAdapter<Object> {
    public FaqAdapter() {
        super("item_service_faq");
    }

    @Override
    void bind(View row, Object item) {
        TextView title = row.findViewById(ResKit.getId("title"));
        title.setText(item instanceof Faq ? ((Faq) item).getTitle() : ((Faq.Item) item).getTitle());
    }
}
