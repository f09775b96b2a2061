/*
 * Shows the frequently asked questions of one group, first as a list and then, after a tap, as the
 * full text of the chosen item. The two views take turns: a tap hides the list and shows the
 * scroll view with the answer, and back reverses that before it would leave the dialog. The items
 * are given by the creator and loaded into the adapter in onCreate.
 */
package com.sdk.service.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.FaqAdapter;
import com.sdk.service.model.entity.Faq;

import java.util.List;

/**
 * 常用问题详情
 */

public class ServiceFaqDialog extends BaseDialog {
    private final ListView listView;
    /**
     * Item list from the caller, used both to fill the adapter and to look up the tapped entry by
     * its position.
     */
    private final List<Faq.Item> items;
    private final TextView textView;
    private final ScrollView scrollView;
    private final FaqAdapter faqAdapter;

    public ServiceFaqDialog(Activity activity, BaseDialog parent, List<Faq.Item> items) {
        super(activity, -2.0, -2.0, parent);
        this.items = items;
        setContentView(ResKit.getLayout("official_dialog_service_faq"));
        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_faq_title"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);

        listView = findViewById(ResKit.getId("list"));
        textView = findViewById(ResKit.getId("text"));
        scrollView = findViewById(ResKit.getId("scrollView"));
        faqAdapter = new FaqAdapter();
        listView.setAdapter(faqAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes items directly, so the adapter must show the items in
                // list order.
                Faq.Item item = items.get(position);
                textView.setText(item.getContent());
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show, so the adapter is filled once per instance.
        faqAdapter.update(items);
    }

    @Override
    public void onBackPressed() {
        // While an answer is shown, back returns to the list; only from the list does it go
        // through to BaseDialog.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }
}
