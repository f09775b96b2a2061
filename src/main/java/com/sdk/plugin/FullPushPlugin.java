/*
 * At application start, registers FullPushIntentProvider with FullScreenIntentManager, so
 * full-screen pushes open FullPushActivity. There is no SDK to initialise.
 */
package com.sdk.plugin;

import android.app.Application;

import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.notification.FullScreenIntentManager;

public class FullPushPlugin extends BasePlugin {
    @Override
    public String pluginName() {
        return "FullPushPlugin";
    }

    @Override
    public void onAppCreate(Application application) {
        PlatformLog.d("FullPushPlugin onAppCreate");
        FullScreenIntentManager.get().setIntentProvider(new FullPushIntentProvider());
    }

    @Override
    public void initSDK() throws Exception {

    }
}
