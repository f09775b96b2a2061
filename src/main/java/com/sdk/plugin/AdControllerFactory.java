/*
 * Chooses which ad controller to build from a monetization type string, with each test_ type
 * mapped to the same controller as its plain counterpart.
 */
package com.sdk.plugin;

import android.app.Activity;

import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.controller.AdController;
import com.sdk.plugin.controller.DefaultController;
import com.sdk.plugin.controller.MultiController;

public class AdControllerFactory {

    public static AdController create(Activity context, String type, String configUrl) {
        switch (type) {
            case "default":
            case "test_default":
                return new DefaultController(context, configUrl);
            case "multiple":
            case "test_multiple":
                return new MultiController(context, configUrl);
            // Unknown types are logged and yield null, which callers must check.
            default:
                PlatformLog.e("Unsupported monetization type");
                break;
        }
        return null;
    }
}
