/*
 * Declares the game-facing SDK surface: initialization and consent, ads, local push, vibration,
 * notification permission, account and role reporting, payments, social and feedback features, A/B
 * testing, and terms pages. Synchronizer uses abSaveRepository to persist each raw toggle response
 * it fetches.
 */
package com.sdk.platform.api;

import com.sdk.platform.base.plugin.IPush;

public interface GameInterface {

    // init / config
    void initSDK(ResultCallback cb);
    String getCountry();

    String getSdkUserID();

    void showConsentIfRequired();

    void showCmpForExistingUser();

    boolean adAvailable();

    /**
     * Ad calls come in pairs: one takes only the int ad type, and the other also takes a position
     * string.
     */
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

    void removeLocalPush(String id);

    void setNotificationCanShow(boolean enabled);

    void removeAllLocalPush();

    void addSingleLocalPush(String json);

    void addMultiLocalPush(String json);

    void setVibrationLevel(int level);

    /**
     * Kept only for compatibility, since it is marked deprecated.
     */
    @Deprecated
    void setLocalPushDataVersion(int version);

    void oneVibrate(long durationMs, int amplitude);

    void oneVibrate();

    boolean isNotificationCanShow();

    void waveformVibrate(long[] timings, int[] amplitudes, int repeat);

    int getVibrationLevel();

    boolean hasAmplitudeControl();

    void showNotification(String type, IPush push);

    /**
     * This overload takes the dialog texts, and the one below takes no arguments.
     */
    void requestNotificationPermission(String title, String desc, String confirm, String cancel, String setConfirm);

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

    void showMetaPage(String pageUrl);

    boolean isNotchScreen();

    int getNotchHeight();

    void login();

    void changeAdRelease(String mode);

    void online();

    void ipChange();

    /**
     * Reports the entered role in full. roleUpdate below takes most of the same role fields, minus
     * the server, newRole, roleId and creation time.
     */
    void gameStarted(boolean newRole, int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData);

    void pay(String productId, String gameOrderId, String orderExtra);

    void renewPay();

    void playOnce();

    void launchNewDay();

    void complianceInit();

    void levelUp(int afterLevel);

    void adIpu();

    void killGame();

    void clearNoNc();

    void biEvent(String event, String data);

    void tripartiteEvent(String event, String data);

    void adUnitIdInit(String jsonIds);

    void placard();

    boolean placardUpdated();

    boolean placardAvailable();

    void products();

    void roles();

    void roleUpdate(String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleData);

    void servers();

    void checkOrder();

    /**
     * Many features from here on pair an xAvailable() query with an action method, such as
     * cdKeyAvailable with cdKey.
     */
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
    void feedback(String feedbackType, String param);
    void feedbackStar(String desc, int star);

    boolean shareAvailable();
    void share(String title, String desc, String link);

    /**
     * These are the A/B test calls. Init comes in blocking-named and Async variants that both take
     * a timeout. abSyncNow and getSyncTime concern toggle synchronization.
     */
    void abTestInit(int timeout);
    void abTestInitAsync(int timeout);
    boolean functionOff(String functionKey);
    void abUserWith(String key, String value);
    void abSampleEvent(String name, int ruleIndex, int variationIndex, String variationValue, int dyeingValue, String dyeingContent, long version);
    /**
     * Synchronizer passes the full JSON response body here after each non-empty 2xx sync.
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

    void payShipmentSuccess(String orderId);

    boolean isGotoSettingEnabled();

    void showRateUsPage();

    void recordException2Plugin(Exception exception);

    void recordLog2Plugin(String log);

    void showToast(String message);

    void exitGame();
    /**
     * TermsCode selects which of four pages to show.
     */
    void showTerms(TermsCode code);
}
