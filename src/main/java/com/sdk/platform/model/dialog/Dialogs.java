package com.sdk.platform.model.dialog;

import android.app.Activity;

/**
 * Entry point for the maintenance and exit dialogs; both are the static PlatformDialog helpers.
 */
public class Dialogs {

    private static final Dialogs dialogs = new Dialogs();

    public static Dialogs me() {
        return dialogs;
    }

    private Dialogs() {
    }

    /**
     * Maintenance notice: retry calls listener.ok(), exit ends the process.
     */
    public void gatewayDialog(Activity activity, String msg, OnOkListener listener) {
        PlatformDialog.gateway(activity, msg, listener::ok);
    }

    public void exitDialog(Activity activity) {
        PlatformDialog.exit(activity);
    }

    public interface OnOkListener {
        void ok();
    }
}
