/*
 * Shows a full-screen translucent dialog whose dark top bar names the sign-in type and offers a
 * switch button. Showing it starts a two-second timer that reports onOk and dismisses, while the
 * button reports onSwitch and dismisses instead. Detaching from the window cancels the timer, and
 * the back key cannot close it.
 */
package com.sdk.overseas.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.overseas.OpenType;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.PrimaryButton;

public class BannerDialog extends BaseDialog {

    private final BannerListener listener;

    public BannerDialog(final Activity context, OpenType openType, BannerListener listener) {
        super(context, -1f, -1f, null, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.listener = listener;

        int padding = DisplayKit.dip2px(context, 10f);

        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // The bar is 40dp tall across the full width; 0xaa000000 is black at about two-thirds
        // opacity, so what lies beneath shows through.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayKit.dip2px(context, 40f)));
        linearLayout.setBackgroundColor(0xaa000000);
        linearLayout.setPadding(padding, 0, padding, 0);
        content.addView(linearLayout);

        TextView textView = new TextView(context);
        // Zero width with weight 1 lets the text take all the width the button leaves, which
        // pushes the button to the right end.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.weight = 1f;
        textView.setLayoutParams(textParams);
        textView.setTextSize(16f);
        textView.setTextColor(0xffffffff);
        linearLayout.addView(textView);

        String msg = ResKit.getRString("login_banner_msg");
        // openType must not be null, because a switch on a null enum throws NullPointerException;
        // login_banner_msg is a format string filled with the provider's label.
        switch (openType) {
            case FACEBOOK:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_facebook")));
                break;
            case GOOGLE:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_google")));
                break;
            case GUEST:
                textView.setText(String.format(msg, ResKit.getRString("login_banner_guest")));
                break;
        }

        PrimaryButton button = new PrimaryButton(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayKit.dip2px(context, 34f)));
        button.setText(ResKit.getRString("login_banner_switch"));
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitch();
                dismiss();
            }
        });
        linearLayout.addView(button);

        // Bound to the main looper, so the timer's onOk and dismiss run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        setCancelable(false);
        DisplayKit.hideNavigation(getWindow());
        DisplayKit.fullscreen(getWindow());
    }

    private final Handler handler;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listener.onOk();
            dismiss();
        }
    };

    @Override
    public void show() {
        // The timer is posted before the window appears, and after 2000 ms it reports onOk unless
        // it has been removed first.
        handler.postDelayed(runnable, 2000L);
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the runnable keeps onOk from firing after the switch button has already
        // dismissed the dialog.
        handler.removeCallbacks(runnable);
    }

    /**
     * Left empty so the back key neither closes the banner nor skips its callback.
     */
    @Override
    public void onBackPressed() {

    }

    public interface BannerListener {
        void onOk();
        void onSwitch();
    }
}
