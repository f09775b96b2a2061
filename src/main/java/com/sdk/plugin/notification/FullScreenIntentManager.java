package com.sdk.plugin.notification;

import android.content.Context;
import android.content.Intent;

import com.sdk.platform.base.plugin.IPush;

/**
 * Holds the provider of full-screen push intents, which FullPushPlugin registers at app creation.
 */
public class FullScreenIntentManager {
    private FullScreenIntentProvider intentProvider;

    public static FullScreenIntentManager get() {
        return Holder.singleton;
    }

    private FullScreenIntentManager() {
    }

    public void setIntentProvider(FullScreenIntentProvider intentProvider) {
        this.intentProvider = intentProvider;
    }

    /**
     * The full-screen intent for a push, or null when no provider is registered.
     */
    public Intent getIntent(Context context, Intent intent, IPush pushData) {
        return intentProvider == null ? null : intentProvider.getIntent(context, intent, pushData);
    }

    private static class Holder {
        private final static FullScreenIntentManager singleton = new FullScreenIntentManager();
    }
}
