/*
 * Lists the player's asks and opens one ask's details when a row is tapped. invalidateData feeds
 * the rows to MyAdapter. A click reads the Ask at that row, turns its status text into an
 * AskStatus, and hands the id and status to the one ServiceDetailsDialog, which was built with
 * this dialog as its parent. Activity results are passed on to that same details dialog.
 */
package com.sdk.service.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.MyAdapter;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.AskStatus;

import java.util.List;
import java.util.Locale;

/**
 * The player's asks. A row opens that ask's details, which own the append dialog.
 */
public class ServiceMyDialog extends BaseDialog {
    private final MyAdapter myAdapter;
    private final ServiceDetailsDialog detailsDialog;

    public ServiceMyDialog(Activity activity, BaseDialog parent) {
        super(activity, -2.0, -2.0, parent);
        setContentView(ResKit.getLayout("official_dialog_service_my"));
        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_question_my"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        ListView listView = findViewById(ResKit.getId("list"));
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        // A single details dialog serves every row; update must refill it before each show, or it
        // would still show the previous ask.
        detailsDialog = new ServiceDetailsDialog(activity, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ask ask = myAdapter.getItem(position);
                // The status is upper-cased with Locale.ROOT so it matches the enum names whatever
                // the device language. A status outside WAITING, REPLIED and CLOSED makes valueOf
                // throw IllegalArgumentException, and a null status throws before that.
                detailsDialog.update(ask.getId(), AskStatus.valueOf(ask.getStatus().toUpperCase(Locale.ROOT)));
                detailsDialog.show();
            }
        });
    }

    /**
     * The adapter keeps its own copy, as the caller goes on changing its list.
     */
    public void invalidateData(List<Ask> asks) {
        myAdapter.update(asks);
    }

    /**
     * Picker results of the append dialog, through the details dialog.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whatever the details dialog reports for this result.
        return detailsDialog.onActivityResult(requestCode, resultCode, data);
    }
}
