package com.sdk.platform.model.manager;

import android.app.Activity;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.ui.FirstDialog;

/**
 * First-launch terms consent. Once the user agrees, the choice is kept and the dialog is not shown
 * again; disagreeing leaves the game.
 */
public class FirstLaunchManager {

    private static final String AGREED_KEY = "FIRST_LAUNCH_AGREED";
    private static final FirstLaunchManager manager = new FirstLaunchManager();

    public static FirstLaunchManager me() {
        return manager;
    }

    private FirstLaunchManager() {
    }

    /**
     * onAgree runs at once when the user agreed before, otherwise after agreeing in FirstDialog.
     */
    public void launch(Activity activity, String privacyPolicyKey, Runnable onAgree) {
        ShareConfig config = new ShareConfig(activity, "FIRST_LAUNCH");
        if (config.getBoolean(AGREED_KEY)) {
            onAgree.run();
            return;
        }
        WebLoadManager webLoadManager = new WebLoadManager(activity, privacyPolicyKey);
        new FirstDialog(activity, new FirstDialog.OnFirstListener() {
            @Override
            public void onTermsOfUse(FirstDialog dialog) {
                webLoadManager.openTerms(TermsCode.TERMS_SERVICE);
            }

            @Override
            public void onPrivacyPolicy(FirstDialog dialog) {
                webLoadManager.openTerms(TermsCode.PRIVACY_POLICY);
            }

            @Override
            public void onAgree(FirstDialog dialog) {
                config.commitBoolean(AGREED_KEY, true);
                dialog.dismiss();
                onAgree.run();
            }

            @Override
            public void onDisagree(FirstDialog dialog) {
                SDKPlatform.game().killGame();
            }
        }).show();
    }
}
