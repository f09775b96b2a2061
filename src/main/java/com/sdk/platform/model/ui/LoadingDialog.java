/*
 * Builds its whole view in code: a rounded, padded vertical panel stacking a ProgressBar over a
 * white 14sp text line.
 */
package com.sdk.platform.model.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;

/**
 * Spinner shown while a request runs. It cannot be cancelled; an empty message hides the text.
 */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context, ResKit.getStyle("CustomDialogTheme"));
        // Turning off both back-key and outside-touch cancelling means the dialog closes only when
        // code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int padding = DisplayKit.dip2px(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayKit.dip2px(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        // Top padding is half the panel padding, 20dp giving 10dp, which keeps the text close
        // under the spinner.
        textView.setPadding(0, padding / 2, 0, 0);
        // Hidden at first, so a dialog that is never given a message wraps just the spinner.
        textView.setVisibility(View.GONE);
        layout.addView(textView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        textView.setText(message);
        // The text is set before the visibility test, and a null message throws here on isEmpty().
        textView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
