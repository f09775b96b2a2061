package com.sdk.platform.model.ui;

import android.app.Activity;

/**
 * Web dialog for the terms pages: 90% of the screen each way, platform headers on.
 */
public class WebLightDialog extends BaseWebDialog {

    public WebLightDialog(Activity activity) {
        super(activity, 0.9, 0.9);
    }
}
