/*
 * Acts as the support home page: it lists FAQ groups, opens a new-question dialog, and opens the
 * user's question list with a red dot when any question has a reply. Each show makes two separate
 * requests through NetService, one for the FAQ groups and one for the user's questions. The
 * questions are cached in asks and handed to the question-list dialog when its button is tapped.
 * The ask and question-list dialogs are created once and reused, and picker results from the host
 * are passed on to them.
 */
package com.sdk.service.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.RedDotButton;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.dialog.adapter.FaqAdapter;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.Faq;
import com.sdk.service.model.network.NetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服主页
 */

public class ServiceMainDialog extends BaseDialog {
    private final FaqAdapter faqAdapter;
    private final ServiceAskDialog askDialog;
    private final ServiceMyDialog myDialog;
    /**
     * Cache of the latest question list, replaced on each successful askList reply and read when
     * the my-question button is tapped.
     */
    private final List<Ask> asks = new ArrayList<>();
    private final RedDotButton myQuestionButton;

    public ServiceMainDialog(Activity activity, BaseDialog parent) {
        super(activity, -2.0, -2.0, parent);
        setContentView(ResKit.getLayout("official_dialog_service_main"));
        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_main_title"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        ListView listView = findViewById(ResKit.getId("list"));
        faqAdapter = new FaqAdapter();
        listView.setAdapter(faqAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Faq entries open a group; a tap on any other kind of adapter item does
                // nothing. A new ServiceFaqDialog is built on each tap.
                Object item = faqAdapter.getItem(position);
                if (item instanceof Faq) {
                    Faq faq = (Faq) item;
                    new ServiceFaqDialog(getActivity(), ServiceMainDialog.this, faq.getItems()).show();
                }
            }
        });
        myQuestionButton = findViewById(ResKit.getId("my_question_button"));
        myQuestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the cached questions; if the list request has not yet answered, this
                // is the previous list or an empty one.
                myDialog.invalidateData(asks);
                myDialog.show();
            }
        });
        findViewById(ResKit.getId("my_ask_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.show();
            }
        });

        // These fields are assigned after the listeners are set up, which works because the
        // listeners read them only when a button is tapped.
        askDialog = new ServiceAskDialog(activity, this);
        myDialog = new ServiceMyDialog(activity, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // myDialog is asked first, and askDialog is consulted only when myDialog returns false.
        // The result is true when either of them consumed the result.
        return myDialog.onActivityResult(requestCode, resultCode, data) || askDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show() {
        super.show();
        // The FAQ and question requests are independent, and each reply updates only its own part
        // of the page.
        NetService.me().faq(new OnCallback<List<Faq>>() {
            @Override
            public void onCallback(ApiResult<List<Faq>> result) {
                if (result.ok()) {
                    faqAdapter.update(result.getData());
                } else
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
        NetService.me().askList(new OnCallback<List<Ask>>() {
            @Override
            public void onCallback(ApiResult<List<Ask>> result) {
                if (result.ok()) {
                    List<Ask> data = result.getData();
                    // Clears before adding, so the cache mirrors the latest reply and has no
                    // duplicates from earlier shows.
                    asks.clear();
                    asks.addAll(data);
                    boolean hasReply = false;
                    // The dot shows if any status equals REPLIED, ignoring case; statuses OPEN and
                    // replied give true, while an empty list gives false.
                    for (Ask ask : data) {
                        if ("REPLIED".equalsIgnoreCase(ask.getStatus())) {
                            hasReply = true;
                            break;
                        }
                    }
                    myQuestionButton.setVisibility(hasReply);
                } else
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
