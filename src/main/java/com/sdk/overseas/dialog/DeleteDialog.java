/*
 * Asks twice before a delete goes ahead. The first tap on OK only turns that button red and
 * replaces the body text with a final warning. The second tap hands this dialog to
 * OnDeleteListener.onConfirm, which is left to act and to close it. Cancel and back both just
 * dismiss.
 */
package com.sdk.overseas.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.PlatformDialog;
import com.sdk.platform.widget.OrangeButton;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.TitleLayout;

public class DeleteDialog extends PlatformDialog implements View.OnClickListener {

    public interface OnDeleteListener {
        void onConfirm(DeleteDialog dialog);
    }

    private final OnDeleteListener listener;

    public DeleteDialog(Activity context, OnDeleteListener listener) {
        super(context, -2f);
        this.listener = listener;

        TitleLayout titleLayout = new TitleLayout(context);
        titleLayout.setTitle(ResKit.getRString("delete_title"));
        titleLayout.setBackgroundColor(0xffffffff);
        // The TitleLayout is the content root, and the message and button row are added into it
        // after the title.
        setContentView(titleLayout);

        int margin = DisplayKit.dip2px(getContext(), 10f);
        int padding = DisplayKit.dip2px(getContext(), 20f);

        textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(0xff000000);
        textView.setTextSize(15f);
        // The padding is 20dp on three sides and 10dp below, so the text sits closer to the
        // buttons than to the title.
        textView.setPadding(padding, padding, padding, margin);
        textView.setText(ResKit.getRString("delete_content"));
        titleLayout.addView(textView);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayout.setGravity(android.view.Gravity.NO_GRAVITY);
        buttonLayout.setPadding(margin, margin, margin, margin);
        titleLayout.addView(buttonLayout);

        // Both buttons share this one params object, so each gets weight 1, an equal width and
        // 10dp side margins; 38 is the height in dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayKit.dip2px(getActivity(), 38));
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.weight = 1f;

        agreeButton = new OrangeButton(getActivity());
        agreeButton.setLayoutParams(params);
        agreeButton.setTextSize(16f);
        agreeButton.setText(ResKit.getRString("platform_ok"));
        agreeButton.setOnClickListener(this);

        disagreeButton = new PrimaryButton(getActivity());
        disagreeButton.setLayoutParams(params);
        disagreeButton.setTextSize(16f);
        disagreeButton.setText(android.R.string.cancel);
        disagreeButton.setOnClickListener(this);

        // Cancel is added first, which places it to the left of OK.
        buttonLayout.addView(disagreeButton);
        buttonLayout.addView(agreeButton);
    }

    /**
     * Set by the first OK tap and never cleared, so every later OK tap calls onConfirm again.
     */
    private boolean confirm = false;
    private final OrangeButton agreeButton;
    private final PrimaryButton disagreeButton;
    private final TextView textView;

    @Override
    public void onClick(View v) {
        if (v == agreeButton) {
            // The dialog does not dismiss itself here, so onConfirm must close it if that is
            // needed.
            if (confirm) {
                listener.onConfirm(this);
            } else {
                // 0xffdc4e41 is an opaque red that marks the next tap as final.
                agreeButton.setBackgroundColor(0xffdc4e41);
                textView.setText(ResKit.getRString("delete_confirm"));
                confirm = true;
            }
        } else if (v == disagreeButton) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }
}
