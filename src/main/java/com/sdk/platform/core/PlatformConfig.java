/*
 * Holds SDK settings read once from the SDKPlatform.properties asset, together with the channel id
 * and SDK version given by the caller. The final values are parsed in the constructor. appReview,
 * the normal-ad flag, the invite template, organic and the game event map start false or null and
 * are set later through setters. Construction fails if the asset cannot be read or gameId cannot
 * be parsed.
 */
package com.sdk.platform.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class PlatformConfig {

    /**
     * getData returns this same Properties object, not a copy, so changes made through it are
     * shared.
     */
    private final Properties data;
    private final String area;
    private final String sdkHost;
    private final String abHost;
    private final String abKey;
    private final int gameId;
    private final String gameKey;
    private final int channelId;// 渠道号
    private final String mediaId;// 投放 ID
    private final int sdkVersion;// SDK 版本号
    private final boolean sdkUI;
    private boolean appReview;
    private boolean appDebug;
    private boolean decrypt;
    private boolean isNormalAd;
    private String inviteTemplateId;
    private boolean organic;
    private Map<String, String> gameEvent;

    public Map<String, String> getGameEvent() {
        return gameEvent;
    }

    public void setGameEvent(Map<String, String> gameEvent) {
        this.gameEvent = gameEvent;
    }

    public PlatformConfig(Context context, int channelId, int sdkVersion) {
        data = PlatformConfig.readPlatformProperties(context);
        // Missing keys fall back as shown: area becomes "default" and mediaId "0", while sdkHost,
        // abHost, abKey and gameKey stay null.
        area = data.getProperty("area", "default");
        sdkHost = data.getProperty("sdkHost");
        abHost = data.getProperty("abHost");
        abKey = data.getProperty("abKey");
        // gameId is the one key whose absence fails construction: a missing or non-integer value
        // makes parseInt throw NumberFormatException.
        gameId = Integer.parseInt(data.getProperty("gameId"));
        gameKey = data.getProperty("gameKey");
        this.channelId = channelId;
        mediaId = data.getProperty("mediaId", "0");
        this.sdkVersion = sdkVersion;
        // parseBoolean is true only for "true" in any letter case, so a missing sdkUI, or a value
        // such as "yes", reads as false.
        sdkUI = Boolean.parseBoolean(data.getProperty("sdkUI"));
        appDebug = Boolean.parseBoolean(data.getProperty("appDebug", "false"));
        // appDebug and decrypt start from the file but can be overridden later through their
        // setters.
        decrypt = Boolean.parseBoolean(data.getProperty("decrypt", "false"));
    }

    public String getArea() {
        return area;
    }

    public String getSdkHost() {
        return sdkHost;
    }

    public String getAbHost() {
        return abHost;
    }

    public String getAbKey() {
        return abKey;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isAppReview() {
        return appReview;
    }

    public void setAppReview(boolean appReview) {
        this.appReview = appReview;
    }

    public boolean isAppDebug() {
        return appDebug;
    }

    public void setAppDebug(boolean appDebug) {
        this.appDebug = appDebug;
    }

    public boolean isDecrypt() {
        return decrypt;
    }

    public void setDecrypt(boolean decrypt) {
        this.decrypt = decrypt;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getInviteTemplateId() {
        return inviteTemplateId;
    }

    public void setInviteTemplateId(String inviteTemplateId) {
        this.inviteTemplateId = inviteTemplateId;
    }

    public Properties getData() {
        return data;
    }

    public boolean isSdkUI() {
        return sdkUI;
    }

    public boolean isNormalAd() {
        return isNormalAd;
    }

    public void setNormalAd(boolean normalAd) {
        isNormalAd = normalAd;
    }

    public boolean isOrganic() {
        return organic;
    }

    public void setOrganic(boolean organic) {
        this.organic = organic;
    }

    private static Properties readPlatformProperties(Context context) {
        InputStream inputStream = null;
        try {
            // Read from the app's assets; an IOException, such as a missing file, is rethrown as
            // IllegalStateException with the same message.
            inputStream = context.getAssets().open("SDKPlatform.properties");
            Properties p = new Properties();
            p.load(inputStream);
            inputStream.close();
            return p;
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Lists every field except decrypt and organic.
        return "PlatformConfig{" +
                "area='" + area + '\'' +
                ", sdkHost='" + sdkHost + '\'' +
                ", abHost='" + abHost + '\'' +
                ", abKey='" + abKey + '\'' +
                ", gameId=" + gameId +
                ", gameKey='" + gameKey + '\'' +
                ", channelId=" + channelId +
                ", mediaId='" + mediaId + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", data=" + data +
                ", appReview=" + appReview +
                ", appDebug=" + appDebug +
                ", sdkUI=" + sdkUI +
                ", isNormalAd=" + isNormalAd +
                ", inviteTemplateId='" + inviteTemplateId + '\'' +
                ", gameEvent=" + gameEvent +
                '}';
    }
}
