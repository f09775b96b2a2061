/*
 * Updates NetworkKit's current network type on each connectivity broadcast: 1 for Wi-Fi, 2 for any
 * other connected network, and 0 when disconnected.
 */
package com.sdk.platform.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sdk.platform.common.NetworkKit;
import com.sdk.platform.common.PlatformLog;

import java.util.Objects;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions are ignored, so the stored type changes only on connectivity
        // changes.
        if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean networkOn = NetworkKit.instance().isNetworkConnected(context);
            PlatformLog.d("Network Status is\uff1a" + networkOn);
            if (networkOn) {
                boolean wifiOn = NetworkKit.instance().isWifiConnected(context);
                if (wifiOn) {
                    NetworkKit.instance().setCurrentNetType(1);
                } else {
                    NetworkKit.instance().setCurrentNetType(2);
                }
            } else {
                NetworkKit.instance().setCurrentNetType(0);
            }

        }
    }
}
