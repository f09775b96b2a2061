package com.sdk.service.dialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;

/**
 * Ask types of the spinner; the drop-down rows are the same views.
 */
public class SpinnerAdapter extends ListAdapter<String> {
    public SpinnerAdapter() {
        super("item_service_spinner");
    }

    @Override
    void bind(View row, String item) {
        TextView text = row.findViewById(ResKit.getId("text"));
        text.setText(item);
    }
}
