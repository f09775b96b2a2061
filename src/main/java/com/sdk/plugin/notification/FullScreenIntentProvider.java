/*
 * Abstract hook that returns an Intent built from a context, an incoming Intent and the push data.
 */
package com.sdk.plugin.notification;

import android.content.Context;
import android.content.Intent;

import com.sdk.platform.base.plugin.IPush;

public abstract class FullScreenIntentProvider {
    public abstract Intent getIntent(Context context, Intent intent, IPush pushData);
}
