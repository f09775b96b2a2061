// Stand-in for the AppsFlyer SDK (not available here): invite links and invite records (logged).
package com.appsflyer.share;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class ShareInviteHelper {
    public static LinkGenerator generateInviteUrl(Context context) {
        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        return new LinkGenerator(lib.getAppInviteOneLink(), lib.getCustomerUserId());
    }

    public static void logInvite(Context context, String channel, Map<String, String> parameters) {
        Log.i("AppsFlyer", "logInvite " + channel + " " + parameters);
    }
}
