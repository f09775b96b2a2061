package com.sdk.platform.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id on a background thread; the callback runs there only on success.
 */
public class GoogleAdvertising {

    public interface OnGoogleIdCallback {
        void onGoogleAdId(String adId);
    }

    public static void googleAdId(Context context, OnGoogleIdCallback callback) {
        ThreadKit.runOnBackgroundThread(() -> {
            try {
                callback.onGoogleAdId(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
            } catch (Exception e) {
                PlatformLog.w("GoogleAdvertising", "advertising id unavailable: " + e.getMessage());
            }
        });
    }
}
