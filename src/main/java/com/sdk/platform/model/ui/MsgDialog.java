/*
 * Lays out a white vertical panel in code: a bold centred title preset to the platform_information
 * string, a centred message, then a weighted row holding a cancel button on the left and an ok
 * button on the right. setMsg, setTitle, setOk and setCancel fill it before it is shown.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.RedButton;

/**
 * Message dialog with a title, a message and up to two buttons. A button stays hidden until it is
 * set, and a click does not dismiss the dialog by itself. Back does not close it.
 */
public class MsgDialog extends PlatformDialog {
    private final TextView titleView;
    private final TextView msgView;
    private final Button okButton;
    private final Button cancelButton;

    public MsgDialog(Activity activity) {
        super(activity, LinearLayout.LayoutParams.WRAP_CONTENT);
        setCancelable(false);
        // The 10dp margin spaces the buttons and their row, and the 20dp padding surrounds the
        // title and message text.
        int margin = DisplayKit.dip2px(activity, 10), padding = DisplayKit.dip2px(activity, 20);

        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        setContentView(contentLayout);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setText(ResKit.getRString("platform_information"));
        contentLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        msgView = new TextView(activity);
        msgView.setGravity(Gravity.CENTER);
        msgView.setTextColor(Color.BLACK);
        msgView.setTextSize(16);
        msgView.setPadding(padding, padding, padding, padding);
        contentLayout.addView(msgView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonLayout = new LinearLayout(activity);
        // No top padding, because the message's 20dp bottom padding already separates the text
        // from the buttons.
        buttonLayout.setPadding(margin, 0, margin, margin);
        contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Both buttons share these params, so a lone visible button takes the whole row.
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, DisplayKit.dip2px(activity, 38));
        // With both buttons visible, each edge gap is 10dp of row padding plus 10dp of margin,
        // 20dp in all, and the gap between the two buttons is also 20dp.
        buttonLP.leftMargin = margin;
        buttonLP.rightMargin = margin;
        buttonLP.weight = 1;
        // Cancel is added first, so it sits left of ok when both show.
        cancelButton = new RedButton(activity);
        cancelButton.setVisibility(View.GONE);
        buttonLayout.addView(cancelButton, buttonLP);
        okButton = new PrimaryButton(activity);
        okButton.setVisibility(View.GONE);
        buttonLayout.addView(okButton, buttonLP);
    }

    /**
     * Writes into the built-in title view rather than Dialog's window title, replacing the
     * platform_information default.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Returns the dialog so that setting the message can be chained onto construction.
     */
    public MsgDialog setMsg(String msg) {
        msgView.setText(msg);
        return this;
    }

    public void setMsgGravity(int gravity) {
        msgView.setGravity(gravity);
    }

    /**
     * Calling again replaces the text and the listener, and the button stays visible once it has
     * been set.
     */
    public void setOk(String text, View.OnClickListener listener) {
        okButton.setText(text);
        okButton.setOnClickListener(listener);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Works like setOk, for the left button.
     */
    public void setCancel(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }
}
