package com.sdk.platform.api;

import com.sdk.platform.base.plugin.IPush;

/**
 * Game-facing SDK operations. Several actions pair with a boolean query of a similar name, such as
 * cdKey with cdKeyAvailable.
 */
public interface GameInterface {

    // init / config
    void initSDK(ResultCallback cb);
    String getCountry();

    String getSdkUserID();

    void showConsentIfRequired();

    void showCmpForExistingUser();

    boolean adAvailable();

    void requestLoadAd(int adType);

    void requestLoadAd(int adType, String position);

    String getAdUnitId(int adType);

    String getAdUnitId(int adType, String position);

    boolean isAdCanShow(int adType);

    boolean isAdCanShow(int adType, String position);

    void showAd(int adType);

    void showAd(int adType, String position);

    void hideBannerAd();

    void hideBannerAd(String position);

    void logAdRevenue(String data);

    void onHideSplash();

    void removeLocalPush(String tag);

    void setNotificationCanShow(boolean enabled);

    void removeAllLocalPush();

    void addSingleLocalPush(String json);

    void addMultiLocalPush(String json);

    void setVibrationLevel(int level);

    /**
     * Marked deprecated, so callers get a compiler warning; new code should not depend on it.
     */
    @Deprecated
    void setLocalPushDataVersion(int version);

    void oneVibrate(long durationMs, int amplitude);

    void oneVibrate();

    boolean isNotificationCanShow();

    void waveformVibrate(long[] timings, int[] amplitudes, int repeat);

    int getVibrationLevel();

    boolean hasAmplitudeControl();

    void showNotification(String title, IPush push);

    void requestNotificationPermission(String reason, String settingTitle, String ok, String cancel, String settingMessage);

    void requestFullScreenIntentPermission();

    String getClientTags();

    boolean hasNotificationPermission();

    void requestNotificationPermission();

    void showAdMediationDebugger();

    void requestReview();

    void logout();

    void networkReConnect();

    boolean isCCPA();

    boolean isGDPR();

    void showMetaPage(String role);

    boolean isNotchScreen();

    int getNotchHeight();

    void login();

    void changeAdRelease(String mode);

    void online();

    void ipChange();

    /**
     * Many neighbouring parameters share a type, so the compiler cannot catch swapped arguments.
     * Call sites must follow this exact order.
     */
    void gameStarted(boolean online, int role_age, String role_id, String role_name, String role_gender, String role_race, int role_career, int role_camp, String role_social_class, String role_partition_id, int role_level, int role_lastlevel, String game_center_id, String account_id, String extend);

    void pay(String product_descr, String amount, String currencyType);

    void renewPay();

    void playOnce();

    void launchNewDay();

    void complianceInit();

    void levelUp(int afterLevel);

    void adIpu();

    void killGame();

    void clearNoNc();

    void biEvent(String data, String ext);

    void tripartiteEvent(String event, String data);

    void adUnitIdInit(String sdkKeys);

    void placard();

    boolean placardUpdated();

    boolean placardAvailable();

    void products();

    void roles();

    /**
     * Same concern as gameStarted: adjacent String and int parameters can be swapped without a
     * compile error.
     */
    void roleUpdate(String role_id, String role_name, int role_level, int role_vip, String server_id, String server_name, int role_fight, int gold, String guild_id, String guild_name);

    void servers();

    void checkOrder();

    void cdKey();
    boolean cdKeyAvailable();

    void invite();
    boolean inviteAvailable();

    boolean surveyAvailable();
    void survey();

    boolean serviceCenterAvailable();
    void serviceCenter();

    boolean friendsAvailable();
    void friends();

    boolean friendsAuthorised();

    boolean feedbackAvailable();
    void feedback(String title, String desc);
    void feedbackStar(String desc, int star);

    boolean shareAvailable();
    void share(String title, String desc, String image);

    void abTestInit(int timeout);
    void abTestInitAsync(int timeout);
    boolean functionOff(String functionKey);
    void abUserWith(String key, String value);
    void abSampleEvent(String eventName, int sceneFilter, int errorCode, String msg, int eventCode, String func, long costTime);
    /**
     * Synchronizer passes the raw response body here after every non-empty 2xx sync.
     */
    void abSaveRepository(String data);
    boolean abToggleState(String toggleKey);
    String abToggleDetail(String toggleKey);
    void abSyncNow();
    long getSyncTime();
    boolean delAvailable();
    void del();
    boolean bindAvailable();
    void bind();

    void payShipmentSuccess(String extendInfo);

    boolean isGotoSettingEnabled();

    void showRateUsPage();

    void recordException2Plugin(Exception exception);

    void recordLog2Plugin(String log);

    void showToast(String message);

    void exitGame();
    void showTerms(TermsCode code);
}
