/*
 * Gives Unity code static entry points to configuration. Each method calls SDKPlatform.config()
 * and returns one value unchanged.
 */
package com.sdk.platform.api.unity;

import com.sdk.platform.SDKPlatform;

public class UnityConfigBridge {

    /**
     * config() is looked up on every call and nothing is cached here, so each value reflects what
     * the platform returns at that moment.
     */
    public static String area() {
        return SDKPlatform.config().area();
    }

    public static int gameId() {
        return SDKPlatform.config().gameId();
    }

    public static String gameKey() {
        return SDKPlatform.config().gameKey();
    }

    public static int channelId() {
        return SDKPlatform.config().channelId();
    }

    public static String deviceId() {
        return SDKPlatform.config().deviceId();
    }

    public static String mediaId() {
        return SDKPlatform.config().mediaId();
    }


    public static String sdkHost() {
        return SDKPlatform.config().sdkHost();
    }

    public static long freeSpace() {
        return SDKPlatform.config().freeSpace();
    }

    public static String language() {
        return SDKPlatform.config().language();
    }

    public static boolean appReview() {
        return SDKPlatform.config().appReview();
    }

    public static boolean appDebug() {
        return SDKPlatform.config().appDebug();
    }
}
