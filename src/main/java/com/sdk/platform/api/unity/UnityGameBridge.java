/*
 * Static entry point for Unity-side calls into the SDK's game API. Almost every method passes its
 * arguments unchanged to SDKPlatform.game() and returns that call's result, so the bridge adds no
 * checks or conversions of its own. It keeps two pieces of static state. The callback from
 * setCallback is handed over only when initSDK runs, so setCallback has to come first. The newUser
 * flag is set by the deprecated roleCreate and is read and reset by the deprecated gameStarted.
 * showTerms is the only method that converts an argument, turning a string into a TermsCode
 * constant.
 */
package com.sdk.platform.api.unity;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.common.PlatformLog;

public class UnityGameBridge {
    /**
     * Written only by setCallback and read only by initSDK, so replacing it after initSDK has no
     * effect on the platform until initSDK is called again.
     */
    private static ResultCallback callback;
    /**
     * Carries the "role was just created" signal from the legacy roleCreate to the next legacy
     * gameStarted; it starts false and is never touched by the non-deprecated methods.
     */
    private static boolean newUser;

    /*********************************game****************************************/

    public static void setCallback(ResultCallback callback) {
        // Only stores the reference; nothing reaches the platform until initSDK reads this field.
        UnityGameBridge.callback = callback;
    }

    public static void initSDK() {
        // Passes whatever the field holds at this moment, which is null if setCallback was never
        // called.
        SDKPlatform.game().initSDK(callback);
    }

    public static void login() {
        SDKPlatform.game().login();
    }

    public static void servers() {
        SDKPlatform.game().servers();
    }

    public static void roles() {
        SDKPlatform.game().roles();
    }

    public static void gameStarted(boolean newUser, int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData) {
        // All fifteen values go through in the same order; the newUser parameter shadows the
        // static field, so this overload neither reads nor resets the legacy flag.
        SDKPlatform.game().gameStarted(newUser, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
    }

    public static void roleUpdate(String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleData) {
        // Takes ten values and leaves out the server, role id and role creation time that
        // gameStarted supplies, so those are not re-sent on an update.
        SDKPlatform.game().roleUpdate(roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleData);
    }

    public static void renewPay() {
        SDKPlatform.game().renewPay();
    }

    public static void clearNoNc() {
        SDKPlatform.game().clearNoNc();
    }

    public static void pay(String productId, String gameOrderId, String orderExtra) {
        SDKPlatform.game().pay(productId, gameOrderId, orderExtra);
    }

    public static void products() {
        SDKPlatform.game().products();
    }

    public static void exitGame() {
        SDKPlatform.game().exitGame();
    }

    public static void logout() {
        SDKPlatform.game().logout();
    }

    public static void del() {
        SDKPlatform.game().del();
    }

    /**
     * The *Available methods only report the platform's answer; the matching action methods such
     * as del forward their call whether or not the check was made or returned true.
     */
    public static boolean delAvailable() {
        return SDKPlatform.game().delAvailable();
    }

    public static void serviceCenter() {
        SDKPlatform.game().serviceCenter();
    }

    public static boolean serviceCenterAvailable() {
        return SDKPlatform.game().serviceCenterAvailable();
    }

    public static void bind() {
        SDKPlatform.game().bind();
    }

    public static boolean bindAvailable() {
        return SDKPlatform.game().bindAvailable();
    }

    public static void killGame() {
        SDKPlatform.game().killGame();
    }

    public static void biEvent(String eventType, String params) {
        SDKPlatform.game().biEvent(eventType, params);
    }

    public static void tripartiteEvent(String eventType, String params) {
        SDKPlatform.game().tripartiteEvent(eventType, params);
    }

    public static void share(String title, String desc, String link) {
        SDKPlatform.game().share(title, desc, link);
    }

    public static boolean shareAvailable() {
        return SDKPlatform.game().shareAvailable();
    }

    public static void survey() {
        SDKPlatform.game().survey();
    }

    public static boolean surveyAvailable() {
        return SDKPlatform.game().surveyAvailable();
    }

    public static void placard() {
        SDKPlatform.game().placard();
    }

    public static boolean placardAvailable() {
        return SDKPlatform.game().placardAvailable();
    }

    public static boolean placardUpdated() {
        return SDKPlatform.game().placardUpdated();
    }

    public static void cdKey() {
        SDKPlatform.game().cdKey();
    }

    public static boolean cdKeyAvailable() {
        return SDKPlatform.game().cdKeyAvailable();
    }

    public static void requestReview() {
        SDKPlatform.game().requestReview();
    }

    public static void showToast(String message) {
        SDKPlatform.game().showToast(message);
    }

    public static void changeAdRelease(String adRelease) {
        SDKPlatform.game().changeAdRelease(adRelease);
    }

    public static String getClientTags() {
        return SDKPlatform.game().getClientTags();
    }

    /**
     * The one-argument form leaves the format choice to the platform. The two-argument form passes
     * position along unchanged.
     */
    public static String getAdUnitId(int adType) {
        return SDKPlatform.game().getAdUnitId(adType);
    }


    public static String getAdUnitId(int adType, String position) {
        return SDKPlatform.game().getAdUnitId(adType, position);
    }
    public static void showAd(int adType) {
        SDKPlatform.game().showAd(adType);
    }

    public static void hideBannerAd() {
        SDKPlatform.game().hideBannerAd();
    }

    public static boolean isAdCanShow(int adType) {
        return SDKPlatform.game().isAdCanShow(adType);
    }

    public static void requestLoadAd(int adType) {
        SDKPlatform.game().requestLoadAd(adType);
    }

    public static void showAdMediationDebugger() {
        SDKPlatform.game().showAdMediationDebugger();
    }

    /**
     * 带展示位标记的广告接口
     *
     * @param adType   广告类别
     * @param position 展示位标记；标识广告请求时位置
     */
    public static void showAd(int adType, String position) {
        SDKPlatform.game().showAd(adType, position);
    }

    /**
     * 隐藏指定展示位标记的banner广告
     *
     * @param position 展示位标记
     */
    public static void hideBannerAd(String position) {
        SDKPlatform.game().hideBannerAd(position);
    }

    /**
     * 广告是否可以展示
     *
     * @param adType   广告类别
     * @param position 展示位标记；标识广告请求时位置
     */
    public static boolean isAdCanShow(int adType, String position) {
        return SDKPlatform.game().isAdCanShow(adType, position);
    }

    /**
     * 加载指定展示位标记的广告
     *
     * @param adType   广告类别
     * @param position 展示位标记；标识广告请求时位置
     */
    public static void requestLoadAd(int adType, String position) {
        SDKPlatform.game().requestLoadAd(adType, position);
    }

    public static boolean adAvailable() {
        return SDKPlatform.game().adAvailable();
    }

    public static void invite() {
        SDKPlatform.game().invite();
    }

    public static boolean inviteAvailable() {
        return SDKPlatform.game().inviteAvailable();
    }

    public static void friends() {
        SDKPlatform.game().friends();
    }

    public static boolean friendsAuthorised() {
        return SDKPlatform.game().friendsAuthorised();
    }

    public static boolean friendsAvailable() {
        return SDKPlatform.game().friendsAvailable();
    }

    public static boolean feedbackAvailable() {
        return SDKPlatform.game().feedbackAvailable();
    }

    public static void feedback(String feedbackType, String param) {
        SDKPlatform.game().feedback(feedbackType, param);
    }

    public static void feedbackStar(String desc, int star) {
        SDKPlatform.game().feedbackStar(desc, star);
    }

    public static void showTerms(String terms) {
        // Enum.valueOf needs the exact, case-sensitive constant name, throws
        // IllegalArgumentException for any other text and NullPointerException for null, and
        // either exception reaches the caller before the platform is called.
        TermsCode termsCode = TermsCode.valueOf(terms);
        SDKPlatform.game().showTerms(termsCode);
    }

    public static boolean functionOff(String key) {
        return SDKPlatform.game().functionOff(key);
    }


    /*********************************ext****************************************/


    /***********************************兼容处理*****************************************/
    @Deprecated
    public static void gameStarted(int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData) {
        // The legacy form still starts the game; it logs an error on every call and then supplies
        // the stored newUser flag in place of the missing first argument.
        PlatformLog.e("gameStarted is Deprecated,Please update your code");
        // Example: after roleCreate(...), the first call here forwards true and the second
        // forwards false, because the flag is cleared on the next line.
        SDKPlatform.game().gameStarted(newUser, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
        // Reset after forwarding, so one roleCreate marks only the next legacy gameStarted as a
        // new user.
        newUser = false;
    }

    @Deprecated
    public static void roleUpgrade(int roleLevel) {
        // Only logs; the level is discarded here, and roleUpdate is the call that carries
        // roleLevel to the platform.
        PlatformLog.e("roleUpgrade is Deprecated,Please update your code");
    }

    @Deprecated
    public static void roleCreate(int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName) {
        // Nothing about the role is forwarded; the only effect besides the log is setting newUser
        // for the following legacy gameStarted.
        PlatformLog.e("roleCreate is Deprecated,Please update your code");
        newUser = true;
    }

    @Deprecated
    public static void balanceChange(int balance) {
        // Logs only; the balance is dropped, and balance reaches the platform through gameStarted
        // or roleUpdate.
        PlatformLog.e("balanceChange is Deprecated,Please update your code");
    }

    @Deprecated
    public static void vipUpgrade(int vipLevel) {
        // Logs only; vipLevel reaches the platform through gameStarted or roleUpdate instead.
        PlatformLog.e("vipUpgrade is Deprecated,Please update your code");
    }
    /***********************************兼容处理 end*****************************************/

    /*********************************振动****************************************/

    public static void setVibrationLevel(int vibrate) {
        SDKPlatform.game().setVibrationLevel(vibrate);
    }

    public static int getVibrationLevel() {
        return SDKPlatform.game().getVibrationLevel();
    }

    public static void oneVibrate() {
        SDKPlatform.game().oneVibrate();
    }

    public static void oneVibrate(long milliseconds, int amplitude) {
        // Duration and amplitude are passed as given, with no range check in the bridge.
        SDKPlatform.game().oneVibrate(milliseconds, amplitude);
    }

    public static void waveformVibrate(long[] timings, int[] amplitudes, int repeat) {
        // The same array objects are handed on with no copy or length check here, so changes the
        // caller makes to them afterwards are visible to the platform.
        SDKPlatform.game().waveformVibrate(timings, amplitudes, repeat);
    }

    public static boolean hasAmplitudeControl() {
        return SDKPlatform.game().hasAmplitudeControl();
    }

    public static void hideSplash() {
        // Forwards to the platform's onHideSplash with no duration argument, unlike
        // UnitySplash.hideSplash, which takes one.
        SDKPlatform.game().onHideSplash();
    }

    public static boolean hasNotificationPermission() {
        return SDKPlatform.game().hasNotificationPermission();
    }

    public static boolean isNotificationCanShow() {
        return SDKPlatform.game().isNotificationCanShow();
    }

    public static boolean isGotoSettingEnabled() {
        return SDKPlatform.game().isGotoSettingEnabled();
    }

    public static void setNotificationCanShow(boolean canShow) {
        SDKPlatform.game().setNotificationCanShow(canShow);
    }

    public static void requestNotificationPermission(String title, String desc, String confirm, String cancel, String setConfirm) {
        // Passes the five dialog strings through unchanged; the no-argument overload below passes
        // no text at all.
        SDKPlatform.game().requestNotificationPermission(title, desc, confirm, cancel, setConfirm);
    }

    public static void requestNotificationPermission() {
        SDKPlatform.game().requestNotificationPermission();
    }

    public static void setLocalPushDataVersion(int version) {
        SDKPlatform.game().setLocalPushDataVersion(version);
    }

    public static void addSingleLocalPush(String singleInfo) {
        // Push descriptions arrive as strings and are neither parsed nor validated here, so any
        // format error shows up only inside the platform call.
        SDKPlatform.game().addSingleLocalPush(singleInfo);
    }

    public static void addMultiLocalPush(String multiInfo) {
        SDKPlatform.game().addMultiLocalPush(multiInfo);
    }

    public static void removeLocalPush(String content) {
        SDKPlatform.game().removeLocalPush(content);
    }

    public static void removeAllLocalPush() {
        SDKPlatform.game().removeAllLocalPush();
    }

    /*********************************ext end****************************************/

    public static String getCountry() {
        return SDKPlatform.game().getCountry();
    }

    public static boolean isNotchScreen() {
        return SDKPlatform.game().isNotchScreen();
    }

    public static int getNotchHeight() {
        return SDKPlatform.game().getNotchHeight();
    }

    public static void showRateUsPage() {
        SDKPlatform.game().showRateUsPage();
    }

    public static void playOnce() {
        SDKPlatform.game().playOnce();
    }


    /*********************************ab测试****************************************/


    public static void abTestInit(int time) {
        // The time value is forwarded as an int without conversion.
        SDKPlatform.game().abTestInit(time);
    }

    public static void abTestInitAsync(int time) {
        SDKPlatform.game().abTestInitAsync(time);
    }

    public static void abUserWith(String key, String properties) {
        SDKPlatform.game().abUserWith(key, properties);
    }

    public static String abToggleDetail(String flag) {
        return SDKPlatform.game().abToggleDetail(flag);
    }

    public static boolean abToggleState(String flag) {
        return SDKPlatform.game().abToggleState(flag);
    }

    public static void abSampleEvent(String name, int ruleIndex, int variationIndex, String variationValue, int dyeingValue, String dyeingContent, long version) {
        // The seven sampling values, including the long version, are forwarded in the order they
        // are received.
        SDKPlatform.game().abSampleEvent(name, ruleIndex, variationIndex, variationValue, dyeingValue, dyeingContent, version);
    }


    /*********************************ab测试end****************************************/
    /*********************************cmp****************************************/

    public static void complianceInit() {
        SDKPlatform.game().complianceInit();
    }

    public static void showConsentIfRequired() {
        SDKPlatform.game().showConsentIfRequired();
    }

    public static void showCmpForExistingUser() {
        SDKPlatform.game().showCmpForExistingUser();
    }

    public static boolean isGDPR() {
        return SDKPlatform.game().isGDPR();
    }

    public static boolean isCCPA() {
        return SDKPlatform.game().isCCPA();
    }
    /*********************************cmp end****************************************/

    /*********************************服务器时间****************************************/
    public static long getSyncTime() {
        return SDKPlatform.game().getSyncTime();
    }
    /*********************************服务器时间end****************************************/

    /*********************************混服****************************************/
    public static void payShipmentSuccess(String orderNo) {
        SDKPlatform.game().payShipmentSuccess(orderNo);
    }

    public static void levelUp(int level) {
        SDKPlatform.game().levelUp(level);
    }

    public static void adUnitIdInit(String jsonStr) {
        // The JSON text is forwarded unparsed, so a malformed string is not rejected by the
        // bridge.
        SDKPlatform.game().adUnitIdInit(jsonStr);
    }

    public static String getSdkUserID() {
        return SDKPlatform.game().getSdkUserID();
    }


}
