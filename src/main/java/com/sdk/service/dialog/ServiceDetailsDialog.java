/*
 * Shows the message thread of one support question and lets the user append to it or close it.
 * update must be called before show to set the question id and status; the id is also passed to
 * the child append dialog. Each show loads the thread again through NetService into the list
 * adapter and shows the bottom area only for questions that are not closed. Closing asks for
 * confirmation, then calls the close endpoint, marks the question closed locally and goes back.
 * Picker results are passed to the append dialog, which is the only part of this dialog that picks
 * images.
 */
package com.sdk.service.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.DetailsAdapter;
import com.sdk.service.model.entity.AskItem;
import com.sdk.service.model.entity.AskStatus;
import com.sdk.service.model.network.NetService;

import java.util.List;

/**
 * 对话详情
 */

public class ServiceDetailsDialog extends BaseDialog {

    /**
     * Created once with this dialog as its parent and reused for every append; only its id
     * changes.
     */
    private final ServiceAppendDialog appendDialog;
    private int id = 0;
    /**
     * Starts as CLOSED, so without an update call the bottom area stays hidden.
     */
    private AskStatus askStatus = AskStatus.CLOSED;
    private final View bottomView;
    private final DetailsAdapter detailsAdapter;

    public ServiceDetailsDialog(final Activity activity, BaseDialog parent) {
        super(activity, -2.0, -2.0, parent);
        setContentView(ResKit.getLayout("official_dialog_service_details"));
        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_question_details"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        ListView listView = findViewById(ResKit.getId("list"));
        detailsAdapter = new DetailsAdapter();
        listView.setAdapter(detailsAdapter);
        appendDialog = new ServiceAppendDialog(activity, this);
        findViewById(ResKit.getId("append_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDialog.show();
            }
        });
        bottomView = findViewById(ResKit.getId("bottom_layout"));
        findViewById(ResKit.getId("close_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PlatformDialog.confirm(v.getContext(), ResKit.getRString("service_close_msg"), new PlatformDialog.OnOkListener() {
                    @Override
                    public void ok() {
                        // Closes whatever question id is current when the user confirms, not the
                        // id at the time the listener was created.
                        NetService.me().askClose(id, new OnCallback<Boolean>() {
                            @Override
                            public void onCallback(ApiResult<Boolean> result) {
                                if (result.ok()) {
                                    // Records the closed status locally, so if this dialog is
                                    // shown again the bottom area is hidden before any new data
                                    // arrives.
                                    update(id, AskStatus.CLOSED);
                                    onBackPressed();
                                } else
                                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the question for the next show and passes the same id on to the append dialog.
     */
    public void update(int id, AskStatus askStatus) {
        this.id = id;
        this.askStatus = askStatus;
        appendDialog.setId(id);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return appendDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show() {
        super.show();
        // The thread is reloaded on every show; the list stays as it was until the reply arrives,
        // and a failure only shows a toast.
        NetService.me().askDetails(id, new OnCallback<List<AskItem>>() {
            @Override
            public void onCallback(ApiResult<List<AskItem>> result) {
                if (result.ok()) {
                    detailsAdapter.update(result.getData());
                } else
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right away, without waiting for the details request, using the status given by the
        // last update.
        bottomView.setVisibility(AskStatus.CLOSED == askStatus ? View.GONE : View.VISIBLE);
    }
}
