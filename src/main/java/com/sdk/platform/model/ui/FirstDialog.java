/*
 * Consent dialog shown with a message, two link-style buttons for the terms of use and the privacy
 * policy, and a row with disagree and agree buttons. Every click, and the back key, is forwarded
 * to the OnFirstListener along with this dialog. The dialog never dismisses itself, so closing it
 * and any follow-up are up to the listener. The listener is used without a null check, so it must
 * not be null.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.RedButton;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.platform.widget.WhiteButton;

public class FirstDialog extends PlatformDialog implements View.OnClickListener {
    /**
     * Public, so a listener can reach the link buttons through the dialog passed to it.
     */
    public final WhiteButton privacyPolicyButton;
    public final WhiteButton termsOfUseButton;
    private final PrimaryButton agreeButton;
    private final RedButton disagreeButton;
    private final OnFirstListener listener;

    public FirstDialog(Activity activity, OnFirstListener listener) {
        super(activity, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.listener = listener;

        final TitleLayout contentLayout = new TitleLayout(activity);
        contentLayout.setTitle(ResKit.getRString("platform_information"));
        contentLayout.setBackgroundColor(Color.WHITE);
        setContentView(contentLayout);

        int margin = DisplayKit.dip2px(getContext(), 10), padding = DisplayKit.dip2px(getContext(), 20);
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        textView.setPadding(padding, padding, padding, margin);
        textView.setText(ResKit.getRString("platform_first_dialog_msg"));
        contentLayout.addView(textView);

        // One params object is shared by both link buttons, so they get the same height, left
        // indent and bottom gap.
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayKit.dip2px(getContext(), 32));
        btnLP.bottomMargin = margin;
        btnLP.leftMargin = padding;
        termsOfUseButton = new WhiteButton(getActivity());
        termsOfUseButton.setLayoutParams(btnLP);
        termsOfUseButton.setText(ResKit.getRString("platform_first_dialog_terms_of_use"));
        termsOfUseButton.setTextSize(16);
        termsOfUseButton.setTextColor(0xFF4285F4);
        termsOfUseButton.setOnClickListener(this);
        termsOfUseButton.setIncludeFontPadding(false);
        termsOfUseButton.setPadding(0, 0, 0, 0);
        contentLayout.addView(termsOfUseButton);

        privacyPolicyButton = new WhiteButton(getActivity());
        privacyPolicyButton.setLayoutParams(btnLP);
        privacyPolicyButton.setText(ResKit.getRString("platform_first_dialog_privacy_policy"));
        privacyPolicyButton.setTextSize(16);
        privacyPolicyButton.setTextColor(0xFF4285F4);
        privacyPolicyButton.setOnClickListener(this);
        privacyPolicyButton.setIncludeFontPadding(false);
        privacyPolicyButton.setPadding(0, 0, 0, 0);
        contentLayout.addView(privacyPolicyButton);

        LinearLayout horizontalLayout = new LinearLayout(activity);
        horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        horizontalLayout.setGravity(Gravity.NO_GRAVITY);
        horizontalLayout.setPadding(margin, margin, margin, margin);
        contentLayout.addView(horizontalLayout);

        // Zero width with weight 1 on both buttons splits the row into two equal halves, minus
        // their margins.
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(0, DisplayKit.dip2px(getActivity(), 38));
        buttonLP.leftMargin = margin;
        buttonLP.rightMargin = margin;
        buttonLP.weight = 1;

        agreeButton = new PrimaryButton(getActivity());
        agreeButton.setLayoutParams(buttonLP);
        agreeButton.setTextSize(16);
        agreeButton.setText(ResKit.getRString("platform_first_dialog_agree"));
        agreeButton.setOnClickListener(this);

        disagreeButton = new RedButton(getActivity());
        disagreeButton.setLayoutParams(buttonLP);
        disagreeButton.setTextSize(16);
        disagreeButton.setText(ResKit.getRString("platform_first_dialog_disagree"));
        disagreeButton.setOnClickListener(this);

        // Disagree is added first, so it sits on the left and agree on the right.
        horizontalLayout.addView(disagreeButton);
        horizontalLayout.addView(agreeButton);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the four buttons; any other view is ignored.
        if (v == termsOfUseButton) {
            listener.onTermsOfUse(this);
        } else if (v == privacyPolicyButton) {
            listener.onPrivacyPolicy(this);
        } else if (v == agreeButton) {
            listener.onAgree(this);
        } else if (v == disagreeButton) {
            listener.onDisagree(this);
        }
    }

    @Override
    public void onBackPressed() {
        listener.onDisagree(this);
    }

    /**
     * Receives every user choice from FirstDialog, along with the dialog, so it can close or keep
     * the dialog.
     */
    public interface OnFirstListener {
        void onTermsOfUse(FirstDialog dialog);

        void onPrivacyPolicy(FirstDialog dialog);

        void onAgree(FirstDialog dialog);

        void onDisagree(FirstDialog dialog);
    }
}
