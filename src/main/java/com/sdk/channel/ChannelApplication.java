/*
 * Logs entry into onCreate and runs the DexBridge pre-create hook with this application before the
 * platform base application's own onCreate runs.
 */
package com.sdk.channel;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.sdk.platform.base.BaseApplication;

/**
 * 渠道application
 */
public class ChannelApplication extends BaseApplication {
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/sdk/channel/ChannelApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
    }
}
