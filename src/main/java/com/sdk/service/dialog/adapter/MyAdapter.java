/*
 * Fills one row per Ask with its text, status label and creation time. The label's string resource
 * name is built from the status text, lower-cased with Locale.ROOT so the name does not change
 * with the device language.
 */
package com.sdk.service.dialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.service.model.entity.Ask;

import java.util.Locale;

/**
 * Rows of the player's asks: text, status and time.
 */
public class MyAdapter extends ListAdapter<Ask> {
    public MyAdapter() {
        super("item_service_my");
    }

    @Override
    void bind(View row, Ask ask) {
        ((TextView) row.findViewById(ResKit.getId("title"))).setText(ask.getContent());
        // service_waiting, service_replied or service_closed
        ((TextView) row.findViewById(ResKit.getId("status"))).setText(ResKit.getRString("service_" + ask.getStatus().toLowerCase(Locale.ROOT)));
        ((TextView) row.findViewById(ResKit.getId("time"))).setText(ask.getCreateTime());
    }
}
