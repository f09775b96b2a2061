/*
 * Declares getters for game, channel and device identifiers, the key and host, free space, locale
 * and several boolean flags.
 */
package com.sdk.platform.api;

public interface ConfigInterface {
    String area();

    int gameId();

    String gameKey();

    int channelId();

    String deviceId();

    String mediaId();

    String sdkHost();

    long freeSpace();

    String language();

    String region();

    boolean organic();

    boolean appReview();

    boolean appDebug();

    boolean decrypt();
}
