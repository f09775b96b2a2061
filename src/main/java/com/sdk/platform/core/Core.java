/*
 * Acts as the platform's central facade: it forwards Application and Activity lifecycle callbacks
 * to a channel template and to the plugin map, and runs the SDK start-up sequence. That sequence
 * is a launch request, then an optional app update, then the first-launch privacy flow, then a
 * region-debug notice, then a maintenance check, and finally template.initSDK. Game-facing methods
 * hop to the main thread by posting to this handler. Most of them check the static ok flag, then
 * delegate to the template, plugins, managers or NetPlatform. config, gameInfo and launch are
 * state shared by all of these paths. attachAppBaseContext must run before onAppCreate, and
 * onCreate must run before initSDK, because later steps read the config and activity that those
 * calls set.
 */
package com.sdk.platform.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.ab.ABProbe;
import com.sdk.platform.ab.FPConfig;
import com.sdk.platform.ab.FPToggleDetail;
import com.sdk.platform.ab.FPUser;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.api.unity.UnitySplash;
import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.base.callback.ComplianceCallback;
import com.sdk.platform.base.callback.OnAbInitCallback;
import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.NetworkKit;
import com.sdk.platform.common.PlatformCode;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SplashKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.common.VibratorKit;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OfflineEvent;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.SampleHit;
import com.sdk.platform.model.bean.launch.BanAvailable;
import com.sdk.platform.model.bean.launch.Gateway;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.bean.launch.SdkSetting;
import com.sdk.platform.model.bean.launch.UpdateInfo;
import com.sdk.platform.model.dialog.Dialogs;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.manager.EventManager;
import com.sdk.platform.model.manager.FirstLaunchManager;
import com.sdk.platform.model.manager.OnlineManager;
import com.sdk.platform.model.manager.PlacardManager;
import com.sdk.platform.model.manager.ShareManager;
import com.sdk.platform.model.manager.SurveyManager;
import com.sdk.platform.model.manager.TagManner;
import com.sdk.platform.model.manager.TimeManager;
import com.sdk.platform.model.manager.WebLoadManager;
import com.sdk.platform.model.manager.WsManager;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.CdKeyDialog;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.update.UpdateManager;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Handler on the main looper, so post() runs a Runnable on the UI thread; many public
 * methods re-post themselves through this handler when called from another thread.
 */
public class Core extends Handler implements CoreInterface {

    /**
     * Global gate read by login, pay, servers, roles, gameStarted and other game calls, and by
     * networkReConnect. While it is false, those calls return early, and a toast is shown only
     * when SDK UI is enabled. It is public and static, so any code can read or change it.
     */
    public static boolean ok = false;

    /**
     * Channel implementation created once by reflection in the constructor; in every forwarded
     * lifecycle callback it runs before the plugins.
     */
    private final BaseTemplate template;
    /**
     * Stays null until onCreate assigns it; every dialog, toast, manager and EventManager lookup
     * below uses it, so those calls need onCreate to have run first.
     */
    private Activity activity;
    /**
     * Built in attachAppBaseContext from the manifest channel id and the template's SDK version,
     * then changed by launch results: the review flag, normal-ad mode, invite template id and game
     * event mapping.
     */
    private PlatformConfig config;
    /**
     * Shared session state (user, role, server, init result, retention days) handed to the
     * template, plugins, network layer and managers, so their updates are visible here and the
     * reverse.
     */
    private final GameInfo gameInfo;
    /**
     * Plugin container; it receives the same lifecycle calls as the template, and every ad, push,
     * consent and invite call is forwarded to it.
     */
    private final PluginsMap pluginsMap;
    /**
     * Result of the latest successful launch request; it stays null until then, and while it is
     * null the availability checks return false and secondInit reports an init failure.
     */
    private Launch launch;
    private final SurveyManager surveyManager;
    private final PlacardManager placardManager;
    /**
     * Callback hub towards the game for init, login, pay, server, role, A/B and compliance
     * results; it is passed to the template and plugins in onCreate.
     */
    private final ChannelHandle handle;
    /**
     * Created only when a successful launch carries an SdkSetting; until then share() does nothing
     * and showTerms() does nothing.
     */
    private ShareManager shareManager;
    private WebLoadManager webLoadManager;
    private WsManager wsManager;
    /**
     * Created once in the first initSDK call that runs on the main thread; lifecycle methods skip
     * it while it is null, but online() assumes it exists.
     */
    private OnlineManager onlineManager;
    private TagManner tagManner;
    /**
     * Created in onCreate only when the launching intent has the SplashKit.SPLASH extra set to
     * true; initSDK notifies it when present.
     */
    private OverseaSplash overseaSplash;
    /**
     * Kept so networkReConnect can restart initSDK with the same callback the game first supplied.
     */
    private ResultCallback initCallback;
    /**
     * A/B client created by abTestInit or abTestInitAsync; the toggle methods return defaults
     * while it is null or reports itself not initialized.
     */
    private ABProbe fpClient;
    /**
     * A/B user keyed by the device id; abUserWith adds attributes to it and every toggle lookup
     * passes it along.
     */
    FPUser user;

    /// 插件初始化：适用于隐私合规 延迟初始化的场景
    private boolean isPluginInitialized = false;

    /**
     * Binds the handler to the main looper and instantiates the channel class by its fixed name;
     * any reflection failure is rethrown as a RuntimeException carrying only the message, so the
     * object can't be created without a channel implementation.
     */
    public Core(){
        super(Looper.getMainLooper());
        try {
            template = (BaseTemplate) Class.forName("com.sdk.channel.TemplateImpl").newInstance();
        }catch (Exception e){
            throw new RuntimeException(e.getMessage());
        }
        gameInfo = new GameInfo();
        pluginsMap = new PluginsMap();
        surveyManager = new SurveyManager();
        placardManager = new PlacardManager();
        handle = new ChannelHandle();
    }

    /**
     * Must be the first call: it reads the channel id from the application meta-data, then builds
     * config and hands it to the template before the plugins. The channel id defaults to 1000 when
     * the key is absent.
     */
    @Override
    public void attachAppBaseContext(Context context) {
        try {
            int channelId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("com.sdk.platform.channel.CHANNEL_ID", 1000);
            template.setChannelId(channelId);
            int ver = template.sdkVersion();
            config = new PlatformConfig(context, channelId, ver);
            template.attachAppBaseContext(context, config);
            pluginsMap.attachAppBaseContext(config);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find the app's own package info is treated as fatal.
            throw new RuntimeException(e);
        }
    }

    /**
     * Initialises the resource, system and vibration kits before the template and plugins run
     * their onAppCreate, so they are ready for them; config must already exist, because SysKit
     * receives its channel id.
     */
    @Override
    public void onAppCreate(Application application) {
        Log.d("SDKPlatform","Core onAppCreate");
        /// Kit
        ResKit.init(application);
        SysKit.me().init(application, config.getChannelId());
        VibratorKit.me().init(application);

        /// Template
        template.onAppCreate(application, gameInfo, pluginsMap);

        /// Plugins
        pluginsMap.onAppCreate(application, gameInfo);
    }

    @Override
    public void onAppTerminate() {
        /// Template
        template.onAppTerminate();

        /// Plugins
        pluginsMap.onAppTerminate();
    }

    /**
     * After the template hook, forces the font scale to 1 so a system font-size setting doesn't
     * scale the UI. A user scale of 1.3, for example, is overridden to 1, while a scale of exactly
     * 1 skips the override.
     */
    @Override
    public void attachBaseContext(Context context, Activity activity) {
        /// Template
        template.attachBaseContext(context, activity);

        /// 重置fontScale为1
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // The local config shadows the field; it copies the current resources configuration, so
        // the context's own object is left unchanged.
        if(config.fontScale != 1){
            PlatformLog.i("reset.fontScale");
            config.fontScale=1;
            // applyOverrideConfiguration only works before the activity's resources are first
            // created, which is why it sits in attachBaseContext.
            activity.applyOverrideConfiguration(config);
        }
    }

    /**
     * Stores the activity and sets up networking with the device id and the event manager before
     * the template and plugins see onCreate with the handle; it then checks the launching intent
     * for a push click.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // 显示平台自己的闪屏图
        if(intent.getBooleanExtra(SplashKit.SPLASH, false)) {
            overseaSplash = new OverseaSplash(activity);
        }
        this.activity = activity;
        String did = SysKit.me().deviceId();
        PlatformNetwork.me().initNetwork(activity,config,gameInfo,did);

        /// EventConfig
        EventManager.getInstance(activity).init();

        /// Template
        template.onCreate(activity, savedInstanceState, handle);

        /// Plugins
        pluginsMap.onCreate(activity, savedInstanceState, handle);

        // onNewIntent repeats this, so push clicks that reopen an already running activity are
        // also tracked.
        handleIntentAndTrack(intent);
    }

    @Override
    public void onStart() {
        PlatformLog.d("Core onStart");
        /// Template
        template.onStart();

        /// Plugins
        pluginsMap.onStart();

        /// NetworkKit
        NetworkKit.instance().onStart();
    }

    @Override
    public void onRestart() {
        PlatformLog.d("Core onRestart");
        /// Template
        template.onRestart();

        /// Plugins
        pluginsMap.onRestart();
    }

    /**
     * The online and tag managers exist only after initSDK has run, hence the null checks before
     * resuming them.
     */
    @Override
    public void onResume() {
        PlatformLog.d("Core onResume");
        /// Template
        template.onResume();

        /// online
        if (onlineManager != null) {
            onlineManager.onResume();
        }

        /// ClientTag
        if (tagManner != null) {
            tagManner.onResume();
        }

        /// Plugins
        pluginsMap.onResume();
    }

    /**
     * Forwards the pause to the template and plugins; while a role is in game it also calls
     * startOrPush(true), the same call gameStarted makes.
     */
    @Override
    public void onPause() {
        PlatformLog.d("Core onPause");
        /// Template
        template.onPause();

        /// Plugins
        pluginsMap.onPause();

        if(gameInfo.isInGame()) {
            NetPlatform.me().startOrPush(true);
        }
    }

    @Override
    public void onStop() {
        PlatformLog.d("Core onStop");
        /// Template
        template.onStop();

        /// online
        if (onlineManager != null) {
            onlineManager.onStop();
        }

        /// ClientTag
        if (tagManner != null) {
            tagManner.onStop();
        }

        /// Plugins
        pluginsMap.onStop();

        /// NetworkKit
        NetworkKit.instance().onStop();

        /// 资源释放
        handle.onStop();
    }

    /**
     * Closes the A/B client only if one was created, then tears down the network kit and the
     * handle after the template and plugins.
     */
    @Override
    public void onDestroy() {
        PlatformLog.d("Core onDestroy");
        /// Template
        template.onDestroy();

        /// Plugins
        pluginsMap.onDestroy();

        /// ABProbe
        if (fpClient != null) {
            fpClient.close();
        }

        /// NetworkKit
        NetworkKit.instance().onDestroy();

        /// 资源释放
        handle.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        PlatformLog.d("Core onWindowFocusChanged:" + hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /// Template
        template.onActivityResult(requestCode, resultCode, data);

        /// Plugins
        pluginsMap.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /// Template
        template.onConfigurationChanged(newConfig);

        /// Plugins
        pluginsMap.onConfigurationChanged(newConfig);
    }

    /**
     * Forwards the new intent, then stores it on the activity so later getIntent calls see it, and
     * tracks a possible push click; activity must already be set by onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        /// Template
        template.onNewIntent(intent);

        /// Plugins
        pluginsMap.onNewIntent(intent);

        activity.setIntent(intent);
        handleIntentAndTrack(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        /// Template
        template.onSaveInstanceState(outState);

        /// Plugins
        pluginsMap.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        /// Template
        template.onRestoreInstanceState(savedInstanceState);

        /// Plugins
        pluginsMap.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /// Template
        template.onRequestPermissionsResult(requestCode, permissions, grantResults);

        /// Plugins
        pluginsMap.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Init entry point. Off the main thread it re-posts itself and returns at once; on the main
     * thread it attaches a fresh ClientVerify to the handle, creates the online and tag managers
     * if absent, and starts launchInit. A second call, for example from networkReConnect, replaces
     * the verifier and sends a new launch request but keeps the existing managers.
     */
    @Override
    public void initSDK(ResultCallback callback) {
        // Stored before the thread check, so the posted re-call and any later networkReConnect use
        // the same callback.
        this.initCallback = callback;
        PlatformLog.i("Core initSDK");
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    initSDK(callback);
                }
            });
            return;
        }

        Log.d("SDKPlatform",config.toString());

        // The splash exists only when onCreate saw the splash extra on the intent.
        if (overseaSplash != null) {
            overseaSplash.initSDK();
        }

        /// Handle
        handle.setCallback(callback);
        // The verifier receives the template, plugins, config, gameInfo, handle and survey
        // manager, so it works on the same shared state as this class.
        handle.setClientVerify(new ClientVerify(activity, template, pluginsMap, config, gameInfo, handle, surveyManager));

        /// OnlineManager
        if (onlineManager == null) {
            onlineManager = new OnlineManager(activity, gameInfo, config);
        }

        /// ClientTag
        if (tagManner == null) {
            tagManner = TagManner.me();
        }

        /// Launch
        launchInit(template);
    }

    /// 初始化流程分为两部分：
    /// 1. 进行launch接口调用，主要是为了进行一些配置的获取和验证，以及一些必要的初始化工作。
    /// 2. 调用template.initSDK初始化接入渠道。
    private void launchInit(BaseTemplate template){
        // launchInit is also the retry target of the maintenance dialog and of the template-init
        // failure dialog, so every step below can run more than once per session.
        Log.d("SDKPlatform","launchInit");

        /// 获取SIM卡国家
        String countryWithSim = SysKit.getCountryWithSim(activity);
        // A SIM country, when present, is stored before the launch request is sent; on success the
        // server's country or the local lookup replaces it.
        if(!TextUtils.isEmpty(countryWithSim)){
            SysKit.me().country(activity, countryWithSim);
        }

        /// PlatformLog
        PlatformLog.setDebugLog(config.isAppDebug());

        /// NetworkKit
        NetworkKit.instance().init(activity);

        /// Survey
        surveyManager.initConfig(config);

        /// ClientTag
        tagManner.initTagConfig(activity);

        /// 发送Launch请求
        NetPlatform.me().launch(new OnCallback<Launch>() {
            @Override
            public void onCallback(ApiResult<Launch> result) {
                // Data and message are read before the branch; the data is only dereferenced in
                // the success branch.
                Launch launch = result.getData();
                String msg = result.getMsg();
                if (result.ok()) {
                    Log.d("SDKPlatform","launchInit success");
                    // Marks init as successful with code 0 before any update or privacy dialog
                    // appears, so the flag is already set while those dialogs wait for the user.
                    gameInfo.setSdkInit(true);
                    gameInfo.setSdkInitCode(0);
                    gameInfo.setSdkInitMsg("launchInit success");

                    /// 从服务端获取国家，服务端未返回时使用本地国家，保存到SysKit中。
                    if(!TextUtils.isEmpty(launch.getCountry())){
                        // Country order: the server value when non-empty, otherwise the local
                        // SysKit.getCountry lookup.
                        SysKit.me().country(activity, launch.getCountry());
                    }else {
                        SysKit.me().country(activity, SysKit.getCountry(activity));
                    }

                    /// Placard
                    Gateway gateway = launch.getGateway();
                    // Announcements are scoped to the gateway's region id; placardAvailable later
                    // asks this manager whether any are available.
                    placardManager.initPlacard(gateway.getRegionId());

                    /// Config init
                    config.setAppReview(gateway.isAppReview());
                    config.setNormalAd(launch.isNormalAd());

                    /// 是否需要调用合规接口
                    if (launch.isHaveCMP()){
                        // Consent information is refreshed only when the server reports a consent
                        // platform for this launch.
                        pluginsMap.requestConsentInfoUpdate();
                    }

                    /// Launch
                    Core.this.launch = launch;
                    handle.setLaunch(Core.this.launch);

                    /// NewFeatures
                    SdkSetting sdkSetting = launch.getSdkSetting();
                    // Without an SdkSetting the share and web managers stay null, the invite
                    // template id is not set, and handleInit passes a null privacy key.
                    if (sdkSetting != null) {
                        shareManager = new ShareManager(Core.this.activity, sdkSetting.getShareTargetUrl(), sdkSetting.getShareQrCode());
                        webLoadManager = new WebLoadManager(Core.this.activity, sdkSetting.getPrivacyPolicyKey());
                        config.setInviteTemplateId(sdkSetting.getInviteTemplateId());
                    }

                    /// Event
                    if (launch.getDynamicPointConfig() != null) {
                        // Event configuration and the game event mapping are replaced only when
                        // the server sends them; otherwise the earlier values stay.
                        EventManager.getInstance(Core.this.activity).updateDynamicPoint(launch.getDynamicPointConfig());
                    }
                    Map<String, String> eventMapping = launch.getGameEvent();
                    if (eventMapping != null) {
                        config.setGameEvent(eventMapping);
                    }

                    /// APP更新逻辑
                    UpdateInfo updateInfo = launch.getUpdateInfo();
                    // The update flow runs only when the server's versionCode is strictly greater
                    // than the installed one. For example, server 12 against local 11 opens the
                    // updater, while 11 against 11 does not. Either way init goes on to the
                    // first-launch privacy flow when isSdkUI is set, else straight to secondInit.
                    if (updateInfo != null && updateInfo.getVersionCode() > SysKit.me().versionCode()) {
                        Log.d("SDKPlatform","launchInit need update");
                        // The update manager calls this lambda when its flow ends, and the lambda
                        // continues init through handleInit with the stored launch.
                        UpdateManager.me().update(activity, updateInfo, () -> {
                            handleInit(config.isSdkUI(), Core.this.launch, template);
                        });
                    }else {
                        handleInit(config.isSdkUI(), Core.this.launch, template);
                    }

                    /// record_ram
                    try {
                        // RAM and key-hash reporting run right after handleInit returns, not after
                        // the user has finished any dialog it opened.
                        long availMem = SysKit.me().getAvailMem();
                        long totalRam = SysKit.me().getTotalRam();
                        JSONObject jsonObjectRam = new JSONObject();
                        jsonObjectRam.put("availMem", availMem);
                        jsonObjectRam.put("totalRam", totalRam);
                        // Sent through this instance's biEvent, which stores the event and mirrors
                        // it to the websocket when connected.
                        Core.this.biEvent("Ram_record", jsonObjectRam.toString());

                        /// report keyHash
                        String keyHash = SysKit.me().getKeyHash(activity);
                        JsonObject jsonObjectKeyHash = new JsonObject();
                        jsonObjectKeyHash.addProperty("keyHash",keyHash);
                        // The key-hash event goes through SDKPlatform.game() and is built with a
                        // Gson JsonObject, unlike the RAM event, which uses org.json.
                        SDKPlatform.game().biEvent("KeyHash",jsonObjectKeyHash.toString());
                    } catch (JSONException e) {
                        // A JSONException from the put calls is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                } else {
                    // On failure it records the server code and message, falls back to the local
                    // country, and calls secondInit with the stored launch. That launch is null
                    // unless an earlier launch succeeded, and a null launch ends in
                    // handle.initFailed.
                    gameInfo.setSdkInit(false);
                    gameInfo.setSdkInitCode(result.getCode());
                    gameInfo.setSdkInitMsg(result.getMsg());
                    SysKit.me().country(activity, SysKit.getCountry(activity));
                    /// 请求Launch接口失败，直接进行二次初始化
                    secondInit(Core.this.launch, template);

                    // The time sync is started only in this failure branch.
                    TimeManager.me().syncTimeAsync();
                }
            }
        });
    }

    /**
     * Receives config.isSdkUI() as isOnline. With SDK UI on, the first-launch privacy flow runs
     * and firstInit continues from its completion callback; with it off, init goes straight to
     * secondInit.
     */
    private void handleInit(boolean isOnline, Launch launch, BaseTemplate template){
        Log.d("SDKPlatform","launchInit handleInit");
        if (isOnline) {
            // Null whenever the launch had no SdkSetting, because webLoadManager is then never
            // created.
            String privacyPolicyKey = null;
            if (webLoadManager != null) {
                privacyPolicyKey = webLoadManager.getPrivacyPolicyKey();
            }
            FirstLaunchManager.me().launch(activity, privacyPolicyKey, () -> {
                firstInit(launch, template);
            });
        } else {
            secondInit(launch, template);
        }
    }

    /**
     * When the gateway flags region debugging, it shows a message with the region name, region id
     * and device id, and init waits until the OK button is tapped; otherwise it continues to
     * secondInit at once.
     */
    private void firstInit(Launch launch, BaseTemplate template){
        Gateway gateway = launch.getGateway();
        if(gateway.isRegionDebug()){
            MsgDialog msgDialog = new MsgDialog(activity);
            msgDialog.setMsgGravity(Gravity.START);
            msgDialog.setTitle("专区调试");
            StringBuilder msg = new StringBuilder();
            msg.append("设备已开启专区调试！");
            msg.append("\n专区：").append(gateway.getRegionName()).append("(").append(gateway.getRegionId()).append(")");
            msg.append("\n设备ID：").append(SysKit.me().deviceId());
            msgDialog.setMsg(msg.toString());
            msgDialog.setOk("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before init resumes, so the template's init UI does
                    // not stack under it.
                    msgDialog.dismiss();
                    /// 对专区调试的二次处理
                    secondInit(launch, template);
                }
            });
            msgDialog.show();
        }else {
            secondInit(launch, template);
        }
    }

    /**
     * Last init step. A null launch reports initFailed to the game. Maintenance with SDK UI shows
     * a gateway dialog whose OK restarts the whole launchInit with a new request. In every other
     * case template.initSDK runs, and any exception it throws opens a retry dialog that also
     * restarts launchInit.
     */
    private void secondInit(Launch launch, BaseTemplate template){
        Log.d("SDKPlatform","launchInit secondInit");
        if (launch != null) {
            Gateway gateway = launch.getGateway();
            // Maintenance is enforced only when SDK UI is on; without it the template is
            // initialised even while the gateway is in maintenance.
            if (gateway.isMaintenance() && config.isSdkUI()) {
                Dialogs.me().gatewayDialog(activity, gateway.getMaintenanceMsg(), new Dialogs.OnOkListener() {
                    @Override
                    public void ok() {
                        launchInit(template);
                    }
                });
            } else {
                try {
                    Log.d("SDKPlatform","launchInit template Init");
                    template.initSDK(launch);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog text prefers the localized message and falls back to getMessage
                    // when the localized one is empty.
                    PlatformDialog.retry(activity, TextUtils.isEmpty(e.getLocalizedMessage()) ? e.getMessage() : e.getLocalizedMessage(), new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            launchInit(template);
                        }
                    });
                }
            }
        } else {
            Log.d("SDKPlatform","sdk service connect fail");
            handle.initFailed("sdk service connect fail");
        }
    }

    /**
     * Starts the plugins' privacy-compliance flow. Only when they report onSdkInitialized does it
     * notify the handle, initialise the plugins and set isPluginInitialized; the other two
     * callbacks are only forwarded to the handle.
     */
    @Override
    public void complianceInit() {
        /// 隐私合规：根据用户对隐私弹窗的处理，进而初始化SDK
        pluginsMap.complianceInit(new ComplianceCallback() {
                @Override
                public void onSdkInitialized() {
                    handle.complianceInit();
                    pluginsMap.initSDK();
                    isPluginInitialized = true;
                }

                 @Override
                 public void onSdkComplianceInfo() {
                     handle.complianceInfo();
                 }

                @Override
                public void onComplianceConsentClose() {
                    handle.complianceConsentClose();
                }
            });
    }

    @Override
    public long getSyncTime() {
        return TimeManager.me().getSyncTime();
    }

    @Override
    public void adUnitIdInit(String jsonIds) {
        pluginsMap.adUnitIdInit(jsonIds);
    }

    /**
     * Never returns null: an empty or missing user id yields an empty string.
     */
    @Override
    public String getSdkUserID() {
        if (!TextUtils.isEmpty(gameInfo.getUserId())) {
            return gameInfo.getUserId();
        }
        return "";
    }

    /**
     * Falls back to "{}" when the tag manager is missing or has no tags, so callers always get a
     * JSON object string.
     */
    @Override
    public String getClientTags() {
        if (tagManner != null && tagManner.getClientTags() != null) {
            return tagManner.getClientTags();
        }
        return "{}";
    }

    /**
     * Reruns the whole init with the saved callback, but only while the ok gate is false; once it
     * is set, a reconnect does nothing here.
     */
    @Override
    public void networkReConnect() {
        if(!ok) {
            PlatformLog.d("handle networkReConnect()");
            initSDK(initCallback);
        }
    }

    /**
     * Asks the server to re-evaluate after an IP change. On success the data must be a JSON string
     * with a boolean isNormalAd, which replaces the config flag; a failed request leaves the flag
     * unchanged.
     */
    @Override
    public void ipChange() {
        NetPlatform.me().ipChange(new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                PlatformLog.i("ipChange result.ok() :" + result.ok());
                PlatformLog.i("ipChange result.getData():" + result.getData());
                if (result.ok()) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result.getData());
                        boolean isNormalAd = json.getBoolean("isNormalAd");
                        config.setNormalAd(isNormalAd);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /**
     * Starts the heartbeat and tag uploads; it must follow initSDK, which creates both managers.
     */
    @Override
    public void online() {
        PlatformLog.i("开始心跳上传");
        onlineManager.start();
        tagManner.start();
    }

    @Override
    public void login() {
        // Calls from other threads are re-posted to this main-looper handler and return
        // immediately, so the body always runs on the UI thread; most game-facing methods below
        // repeat this pattern.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.login();
                }
            });
            return;
        }

        PlatformLog.d("Login()->Start");

        // Before init completes the game gets loginFailed with this text; the toast appears only
        // when SDK UI is enabled.
        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            handle.loginFailed("Not initialized yet, please initialize SDK first");
            return;
        }

        /// 调用登录前返回必要参数
        Bundle bundle = template.preLogin();
        // A non-null bundle from the template means a server pre-login is needed first, and its
        // JSON result is passed to template.login; a failed pre-login reports loginFailed instead.
        if(bundle != null){
            NetPlatform.me().preLogin(bundle, new OnCallback<JSONObject>() {
                @Override
                public void onCallback(ApiResult<JSONObject> result) {
                    if (result.ok()) {
                        template.login(result.getData());
                    } else {
                        handle.loginFailed(result.getMsg());
                    }
                }
            });
        }else {
            // Without pre-login parameters the template logs in with an empty JSON object.
            template.login(new JSONObject());
        }

        // When a role is already in game, the websocket session goes offline; this happens right
        // after login starts, not after it finishes.
        if(gameInfo.isInGame()){
            if (wsManager != null) {
                wsManager.offline();
            }
        }
    }

    /**
     * Fetches the server list for the game. A failure opens a retry dialog that calls servers()
     * again, and the game gets no failure callback from this path.
     */
    @Override
    public void servers() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.servers();
                }
            });
            return;
        }

        PlatformLog.d("servers()->Start");

        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        NetPlatform.me().servers(new OnCallback<JSONArray>() {
            @Override
            public void onCallback(ApiResult<JSONArray> result) {
                if (result.ok()) {
                    handle.servers(result.getData());
                } else {
                    PlatformDialog.retry(Core.this.activity, result.getMsg(), new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            Core.this.servers();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the roles of the current user id with the same retry-dialog handling as servers().
     */
    @Override
    public void roles() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.roles();
                }
            });
            return;
        }

        PlatformLog.d("roles()->Start");

        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        NetPlatform.me().roles(gameInfo.getUserId(), new OnCallback<JSONArray>() {
            @Override
            public void onCallback(ApiResult<JSONArray> result) {
                if (result.ok()) {
                    handle.roles(result.getData());
                } else {
                    PlatformDialog.retry(Core.this.activity, result.getMsg(), new PlatformDialog.OnRetryListener() {
                        @Override
                        public void retry() {
                            Core.this.roles();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies every role field into gameInfo and calls startOrPush(true). For a new role it runs
     * the create hooks before the template and plugins get gameStarted, and it finally brings the
     * websocket online with the user, server and role.
     */
    @Override
    public void gameStarted(boolean newRole, int serverId, String serverName, String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleCreateTime, String roleData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.gameStarted(newRole, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData);
                }
            });
            return;
        }
        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }

        PlatformLog.d(String.format(Locale.getDefault(), "gameStarted() newRole: %s, serverId: %d, serverName: %s, roleId: %s, roleName: %s, roleType: %s, roleGender: %d, roleLevel: %d, partyId: %s, partyName: %s, balance: %d, vipLevel: %d, battlePoints: %s, roleCreateTime: %s, roleData: %s", newRole, serverId, serverName, roleId, roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleCreateTime, roleData));

        gameInfo.setServerId(serverId);
        gameInfo.setServerName(serverName);
        gameInfo.setRoleId(roleId);
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleType(roleType);
        gameInfo.setRoleGender(roleGender);
        gameInfo.setRoleLevel(roleLevel);
        gameInfo.setPartyId(partyId);
        gameInfo.setPartyName(partyName);
        gameInfo.setBalance(balance);
        gameInfo.setVipLevel(vipLevel);
        // battlePoints and roleCreateTime must be decimal strings: Long.parseLong throws
        // NumberFormatException otherwise, after the earlier setters have already stored their
        // values.
        gameInfo.setBattlePoints(Long.parseLong(battlePoints));
        gameInfo.setRoleCreateTime(Long.parseLong(roleCreateTime));
        gameInfo.setRoleData(roleData);

        NetPlatform.me().startOrPush(true);

        // roleCreate runs before template.gameStarted, so the creation is reported to the server,
        // template and plugins first.
        if (newRole) {
            roleCreate();
        }
        template.gameStarted();
        pluginsMap.gameStarted();

        if (wsManager != null) {
            wsManager.online(gameInfo.getUserId(), serverId, roleId);
        }
    }

    /**
     * Updates the mutable role fields and fires the upgrade hooks when the level rose. Server,
     * role id and creation time are only set by gameStarted.
     */
    @Override
    public void roleUpdate(String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, String battlePoints, String roleData) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.roleUpdate(roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleData);
                }
            });
            return;
        }
        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }

        PlatformLog.d(String.format(Locale.getDefault(), "roleUpdate() roleName: %s, roleType: %s, roleGender: %d, roleLevel: %d, partyId: %s, partyName: %s, balance: %d, vipLevel: %d, battlePoints: %s, roleData: %s", roleName, roleType, roleGender, roleLevel, partyId, partyName, balance, vipLevel, battlePoints, roleData));

        // Compared before the setters overwrite the stored level: a stored 9 and a new 10 triggers
        // roleUpgrade(10), while 10 against 10 or any lower level does not.
        boolean levelUpgraded = roleLevel > gameInfo.getRoleLevel();
        gameInfo.setRoleName(roleName);
        gameInfo.setRoleType(roleType);
        gameInfo.setRoleGender(roleGender);
        gameInfo.setRoleLevel(roleLevel);
        gameInfo.setPartyId(partyId);
        gameInfo.setPartyName(partyName);
        gameInfo.setBalance(balance);
        gameInfo.setVipLevel(vipLevel);
        gameInfo.setBattlePoints(Long.parseLong(battlePoints));
        gameInfo.setRoleData(roleData);

        // Upgrade hooks run only after all fields are stored, so the template and plugins see the
        // new values.
        if(levelUpgraded) roleUpgrade(roleLevel);
    }

    @Override
    public void renewPay() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.renewPay();
                }
            });
            return;
        }
        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }
        PlatformLog.d("renewPay()");

        template.renewPay();
    }

    /**
     * Forwards to the template only when init is done and config reports a debug build; otherwise
     * the call is ignored.
     */
    @Override
    public void clearNoNc() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.clearNoNc();
                }
            });
            return;
        }

        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }

        if (!appDebug()) {
            return;
        }
        PlatformLog.d("clearNoNc()");

        template.clearNoNc();
    }

    /**
     * Validates the product id and maps the game product to the server product from the launch
     * list. It then lets the template add order extras, creates the order on the server, and hands
     * the result to template.pay. Every early exit and server failure ends in handle.payFailed.
     */
    @Override
    public void pay(String productId, String gameOrderId, String orderExtra) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.pay(productId, gameOrderId, orderExtra);
                }
            });
            return;
        }
        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            handle.payFailed("Not initialized yet, please initialize SDK first");
            return;
        }

        PlatformLog.d(String.format(Locale.getDefault(), "pay() gameProductId: %s, gameOrderId: %s, pushInfo: %s", productId, gameOrderId, orderExtra));

        // An empty or null product id fails with a localized message before any network call.
        if(TextUtils.isEmpty(productId)) {
            handle.payFailed(ResKit.getRString("platform_pay_null_product_id"));
            return;
        }

        /// 获取sdk服务端的商品
        PlatformProduct platformProduct = PlatformProduct.productByGameProductId(launch.getProducts(), productId);
        // Null when the launch product list has no entry for this game product id.
        if (platformProduct == null) {
            handle.payFailed(ResKit.getRString("platform_pay_not_available_product"));
            return;
        }

        // The template adds channel-specific fields that are sent with the order request.
        Map<String, Object> extra = template.prePay(platformProduct);
        NetPlatform.me().createOrder(productId, gameOrderId, orderExtra, extra, new OnCallback<OrderPay>() {
            @Override
            public void onCallback(ApiResult<OrderPay> result) {
                if (result.ok()) {
                    /// 在template中调用对应的样式
                    template.pay(result.getData(), platformProduct);
                } else {
                    /// 接口返回限制码时弹窗提示
                    if (result.isApiError()) {
                        // For an API error carrying the ANTI code, the server message is shown in
                        // a dialog whose button only closes it.
                        int code = result.getCode();
                        if (PlatformCode.ANTI == code) {
                            String msg = result.getMsg();
                            MsgDialog msgDialog = new MsgDialog(activity).setMsg(msg);
                            msgDialog.setOk(ResKit.getRString("platform_continue"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    msgDialog.dismiss();
                                }
                            });
                            msgDialog.show();
                        }
                    }
                    // Reached for every failed order, including after the ANTI dialog, so the game
                    // always gets a failure callback.
                    handle.payFailed(result.getMsg());
                }
            }
        });
    }

    @Override
    public void products() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.products();
                }
            });
            return;
        }
        PlatformLog.d("products()->Start");

        if(!ok){
            if(config.isSdkUI()) Toast.makeText(activity, "Not initialized yet, please initialize SDK first", Toast.LENGTH_LONG).show();
            return;
        }

        template.products();
    }

    /**
     * Unlike most calls it has no init gate: it clears the session in gameInfo before the template
     * logs out, then takes the websocket offline.
     */
    @Override
    public void logout() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.logout();
                }
            });
            return;
        }
        PlatformLog.d("logout()");

        gameInfo.logout();
        template.logout();

        if (wsManager != null) {
            wsManager.offline();
        }
    }

    @Override
    public void exitGame() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.exitGame();
                }
            });
            return;
        }
        PlatformLog.d("exitGame()");

        // The template returns true when it handled exit itself; false falls back to the
        // platform's exit dialog.
        if(!template.exitGame()){
            Dialogs.me().exitDialog(activity);
        }
    }

    @Override
    public void del() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.del();
                }
            });
            return;
        }
        PlatformLog.d("delete()");
        template.delete();
    }

    /**
     * Reports a new day without using the server result, then raises the local retention count
     * regardless of that outcome: stored 3 becomes 4, and TimeManager checks day 4.
     */
    @Override
    public void launchNewDay() {
         NetPlatform.me().launchNewDay(new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
            }
        });

        int retentionDays = gameInfo.getRetentionDays() + 1;
        gameInfo.setRetentionDays(retentionDays);
        TimeManager.me().checkRetentionDays(activity, retentionDays);
    }

    @Override
    public boolean delAvailable() {
        PlatformLog.d("deleteAvailable()");

        return template.deleteAvailable();
    }

    @Override
    public void serviceCenter() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.serviceCenter();
                }
            });
            return;
        }
        PlatformLog.d("serviceCenter()");

        template.serviceCenter();
    }

    /**
     * False before a launch or when the server bans the service entry; only then is the template
     * asked.
     */
    @Override
    public boolean serviceCenterAvailable() {
        boolean result = false;
        PlatformLog.d("serviceCenterAvailable()");

        if (launch == null) {
            return result;
        }

        BanAvailable banAvailable = launch.getBanAvailable();
        if(banAvailable !=null  && banAvailable.getBanService()) {
            return result;
        }

        result = template.serviceCenterAvailable();
        return result;
    }

    /**
     * Kills the process at once, so no further lifecycle callbacks or pending posts run.
     */
    @Override
    public void killGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Stores the event through EventManager as an OfflineEvent, then mirrors it to the websocket
     * when a session object exists.
     */
    @Override
    public void biEvent(String event, String data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.biEvent(event, data);
                }
            });
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(), "biEvent() eventCode: %s, extend: %s", event, data));
        OfflineEvent offlineEvent = new OfflineEvent(event,data);
        PlatformLog.d("OfflineEventManager.getInstance(activity).saveEvent");
        EventManager.getInstance(activity).saveEvent(offlineEvent);
        if (wsManager != null) {
            wsManager.deviceLog(event, data);
        }
    }

    @Override
    public void tripartiteEvent(String event, String extra) {
        PlatformLog.d(String.format(Locale.getDefault(), "tripartiteEvent() eventCode: %s, extend: %s", event, extra));

        pluginsMap.tripartiteEvent(event, extra);
    }

    /**
     * Ad revenue goes to both the plugins and the platform's own event manager.
     */
    @Override
    public void logAdRevenue(String jsonStr) {
        PlatformLog.d("logAdRevenue json:" + jsonStr);

        pluginsMap.logAdRevenue(jsonStr);

        /// EventManager
        EventManager.getInstance(activity).logAdRevenue(jsonStr);
    }

    @Override
    public void bind() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.bind();
                }
            });
            return;
        }
        PlatformLog.d("bind()");

        template.bind();
    }

    /**
     * Answered by the template alone, with no init gate.
     */
    @Override
    public boolean bindAvailable() {
        PlatformLog.d("bindAvailable()");
        return template.bindAvailable();
    }

    @Override
    public void survey() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.survey();
                }
            });
            return;
        }
        PlatformLog.d("survey()");

        surveyManager.open(activity, gameInfo);
    }

    /**
     * The survey manager decides from the activity and the current gameInfo.
     */
    @Override
    public boolean surveyAvailable() {
        PlatformLog.d("surveyAvailable()");

        return surveyManager.available(activity, gameInfo);
    }

    @Override
    public void share(String title, String desc, String link) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.share(title, desc, link);
                }
            });
            return;
        }
        PlatformLog.d(String.format(Locale.getDefault(), "share() title: %s, text: %s, imagePath: %s", title, desc, link));

        // Does nothing when the launch had no SdkSetting.
        if (shareManager != null) {
            shareManager.share(title, desc, link);
        }
    }

    /**
     * True whenever a launch exists and its ban entry is absent or does not ban sharing.
     */
    @Override
    public boolean shareAvailable() {
        boolean result = false;
        if (launch == null) {
            return result;
        }

        BanAvailable banAvailable = launch.getBanAvailable();
        if(banAvailable == null || !banAvailable.getBanShare()) {
            result = true;
        }
        return result;
    }

    @Override
    public void cdKey() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.cdKey();
                }
            });
            return;
        }
        PlatformLog.d("cdKey()");

        // A dialog opens only when the checks in cdKeyAvailable pass; otherwise a short toast is
        // shown.
        if (cdKeyAvailable()) {
            new CdKeyDialog(activity).show();
        } else {
            Toast.makeText(activity, "Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires a launch, no app-review mode and a role in game, in that order; after that only an
     * explicit CD-key ban in the launch returns false.
     */
    @Override
    public boolean cdKeyAvailable() {
        if (launch == null) {
            return false;
        }

        if (appReview()) {
            return false;
        }

        if(!gameInfo.isInGame()) {
            return false;
        }

        BanAvailable banAvailable = launch.getBanAvailable();
        if(banAvailable == null || !banAvailable.getBanCdKey()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void requestReview() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.requestReview();
                }
            });
            return;
        }
        PlatformLog.d("requestReview()");

        template.requestReview();
    }

    @Override
    public void checkOrder() {
        PlatformLog.d("checkOrder()");
        template.checkOrder();
    }

    @Override
    public void payShipmentSuccess(String orderId) {
        PlatformLog.d("payShipmentSuccess()");
        template.payShipmentSuccess(orderId);
    }

    /**
     * Opens the announcement board only when placardAvailable allows it; otherwise it does
     * nothing.
     */
    @Override
    public void placard() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
        public void run() {
            Core.this.placard();
        }
            });
            return;
        }

        PlatformLog.d("placard()");

        if (placardAvailable()) {
            placardManager.open(activity);
        }
    }

    /**
     * Needs a launch and no notice ban; only then is the placard manager asked.
     */
    @Override
    public boolean placardAvailable() {
        PlatformLog.d("placardAvailable()");

        if (launch == null) {
            return false;
        }

        BanAvailable banAvailable = launch.getBanAvailable();
        return (banAvailable==null|| !banAvailable.getBanNotice())
                && placardManager.available();/// 检测可用，遵循短路原则
    }

    @Override
    public boolean placardUpdated() {
        PlatformLog.d("placardUpdated()");

        if (launch == null) {
            return false;
        }

        // placardAvailable repeats the launch check before asking the manager whether the content
        // was updated.
        return placardAvailable() && placardManager.updated(activity);/// 检测可用，遵循短路原则
    }

    /**
     * False before any launch; afterwards a key is off when the gateway's list of disabled
     * functions contains it exactly.
     */
    @Override
    public boolean functionOff(String function) {
        PlatformLog.d("functionOff()," + "functionKey=" + function);

        if (launch == null) {
            return false;
        }
        return launch.getGateway().getFunctionsOff().contains(function);
    }

    @Override
    public void showToast(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.showToast(message);
                }
            });
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Empty string when ads are unavailable, which includes the time before a launch.
     */
    @Override
    public String getAdUnitId(int adType, String placementStr) {
        if (adAvailable()) {
            return pluginsMap.getAdUnitId(adType,placementStr);
        }
        return "";
    }

    @Override
    public String getAdUnitId(int adType) {
        if (adAvailable()) {
            return pluginsMap.getAdUnitId(adType);
        }
        return "";
    }

    /**
     * Shows the ad only when a launch exists and the plugins report ads as available.
     */
    @Override
    public void showAd(int adType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {

                    Core.this.showAd(adType);
                }
            });
            return;
        }

        PlatformLog.d("adType() adType: " + adType);

        if (adAvailable()) {
            pluginsMap.showAd(adType);
        }
    }

    @Override
    public void showAd(int adType, String placementStr) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // This overload hops to the UI thread with ThreadKit.runOnUiThread instead of posting
            // to this handler.
            ThreadKit.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Core.this.showAd(adType, placementStr);
                }
            });
            return;
        }

        PlatformLog.d("adType() adType: " + adType);

        if (adAvailable()) {
            pluginsMap.showAd(adType,placementStr);
        }
    }

    @Override
    public void showAdMediationDebugger() {
        pluginsMap.showMediationDebugger();
    }

    /**
     * Hides the banner only when ads are available; the placement overload below uses the same
     * gate.
     */
    @Override
    public void hideBannerAd() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.hideBannerAd();
                }
            });
            return;
        }
        if (adAvailable()) {
            pluginsMap.hideBannerAd();
        }
    }

    @Override
    public void hideBannerAd(String placementStr) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadKit.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Core.this.hideBannerAd(placementStr);
                }
            });
            return;
        }

        if (adAvailable()) {
            pluginsMap.hideBannerAd(placementStr);
        }
    }

    /**
     * The load and readiness calls below go straight to the plugins, with no launch or thread
     * check.
     */
    @Override
    public void requestLoadAd(int adType) {
        pluginsMap.requestLoadAd(adType);
    }

    @Override
    public void requestLoadAd(int adType, String placementStr) {
        pluginsMap.requestLoadAd(adType, placementStr);
    }

    @Override
    public boolean isAdCanShow(int adType) {
        return pluginsMap.isAdCanShow(adType);
    }

    @Override
    public boolean isAdCanShow(int adType, String placementStr) {
        return pluginsMap.isAdCanShow(adType, placementStr);
    }

    @Override
    public void changeAdRelease(String mode) {
        pluginsMap.changeAdRelease(mode);
    }

    /**
     * False until a launch has succeeded; then the plugins decide.
     */
    @Override
    public boolean adAvailable() {
        if (launch == null) {
            return false;
        }
        return pluginsMap.adAvailable();
    }

    /**
     * 通知权限管理部分
     *
     */

    @Override
    public boolean isNotificationCanShow() {
        // This and the push methods below forward directly to the plugin map.
        return pluginsMap.isNotificationCanShow();
    }

    @Override
    public boolean isGotoSettingEnabled() {
        return pluginsMap.isGotoSettingEnabled();
    }

    @Override
    public void requestNotificationPermission(String title, String desc, String confirm, String cancel, String setConfirm) {
        pluginsMap.requestNotificationPermission(title, desc, confirm, cancel, setConfirm);
    }

    @Override
    public void requestNotificationPermission() {
        pluginsMap.requestNotificationPermission();
    }

    @Override
    public void setNotificationCanShow(boolean isCanShow) {
        pluginsMap.setNotificationCanShow(isCanShow);
    }

    @Override
    public void setLocalPushDataVersion(int ver) {
        pluginsMap.setLocalPushDataVersion(ver);
    }

    /**
     * On API 33 and above it checks the POST_NOTIFICATIONS runtime permission; from API 24 it asks
     * NotificationManager whether notifications are enabled; older systems are treated as
     * permitted.
     */
    @Override
    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        // 低版本系统默认视为有通知权限
        return true;
    }

    @Override
    public void showNotification(String type, IPush notificationData) {
        if (pluginsMap!=null) {
            pluginsMap.showNotification(type, notificationData);
        }
    }

    @Override
    public void addSingleLocalPush(String notificationData) {
        if (pluginsMap!=null) {
            pluginsMap.addSingleLocalPush(notificationData);
        }
    }

    @Override
    public void addMultiLocalPush(String notificationDatas) {
        if (pluginsMap!=null) {
            pluginsMap.addMultiLocalPush(notificationDatas);
        }
    }

    @Override
    public void removeLocalPush(String id) {
        if (pluginsMap!=null) {
            pluginsMap.removeLocalPush(id);
        }
    }

    @Override
    public void removeAllLocalPush() {
        if (pluginsMap!=null) {
            pluginsMap.removeAllLocalPush();
        }
    }

    @Override
    public void requestFullScreenIntentPermission() {
        if (pluginsMap!=null) {
            pluginsMap.requestFullScreenIntentPermission();
        }
    }

    /**
     * Prefers the country stored during init (server, SIM or local), and only when none is stored
     * does it look it up again from the activity.
     */
    @Override
    public String getCountry() {
        String country;
        if(TextUtils.isEmpty(SysKit.me().country())){
            PlatformLog.i("Core getCountry");
            country = SysKit.getCountry(activity);
        }else {
            PlatformLog.i("Core country");
            country = SysKit.me().country();
        }

        return country;
    }

    @Override
    public boolean isNotchScreen() {
        boolean isNotch = DisplayKit.isNotchScreen(activity);
        PlatformLog.i("isNotch="+isNotch);
        return isNotch ;
    }

    /**
     * Returns the value DisplayKit.getSafeArea computes for the activity and logs it.
     */
    @Override
    public int getNotchHeight() {
        int notchSize = DisplayKit.getSafeArea(0, activity);
        PlatformLog.i("notchSize="+notchSize);
        return notchSize;
    }

    /**
     * Forwarded to the plugins for their exception and log reporting.
     */
    @Override
    public void recordException2Plugin( Exception ex) {
        if (pluginsMap!=null) {
            pluginsMap.recordException2Plugin(ex);
        }
    }

    @Override
    public void recordLog2Plugin( String logs) {
        if (pluginsMap!=null) {
            pluginsMap.recordLog2Plugin(logs);
        }
    }

    /**
     * The event helpers below delegate to the activity's EventManager instance.
     */
    @Override
    public void playOnce() {
        EventManager.getInstance(activity).playOnce();
    }

    @Override
    public void levelUp(int roleLevel) {
        EventManager.getInstance(activity).levelUp(roleLevel);
    }

    @Override
    public void adIpu() {
        EventManager.getInstance(activity).adIpu();
    }


    /**
     * Used only to turn the error detail object into JSON in errorResponse.
     */
    Gson gson = new Gson();

    /**
     * Blocking variant: it builds the config from the A/B host, key and debug flag, starts the
     * client, and reports isInitialized through handle.abInit. Any exception is only logged, and
     * then the game gets no abInit callback.
     */
    @Override
    public void abTestInit(int fpServerTimeout) {
        try {
            // The refresh interval is 1000*60 = 60000, and the game supplies the timeout.
            FPConfig config = new FPConfig.Builder() // 使用 Builder
                .remoteUrl(this.config.getAbHost())
                .serverSdkKey(this.config.getAbKey())
                .refreshInterval(1000*60)
                .timeout(fpServerTimeout)
                .isDebug(this.config.isAppDebug())    //设置是否开启log日志
                .build(); // 生成最终的 FPConfig 实例

            // The user is keyed by the device id, so toggles stay the same for a device across
            // sessions.
            user = new FPUser(SysKit.me().deviceId());
            fpClient = new ABProbe(activity, config);
            fpClient.start();
            if (fpClient.isInitialized()) {
                PlatformLog.d("ab init success");
                handle.abInit(true);
            } else {
                PlatformLog.d("ab init fail");
                handle.abInit(false);
            }
        } catch (Exception e) {
            // 捕获并记录所有异常，确保不影响主流程
            PlatformLog.e(String.format("ABTest init fail :%s", e.getMessage()));
        }
    }

    /**
     * Non-blocking variant: it builds the same config and reports the outcome through the start
     * callbacks instead of checking isInitialized right away.
     */
    @Override
    public void abTestInitAsync(int fpServerTimeout) {
        try {
            FPConfig config = new FPConfig.Builder() // 使用 Builder
                .remoteUrl(this.config.getAbHost())
                .serverSdkKey(this.config.getAbKey())
                .refreshInterval(1000*60)
                .isDebug(this.config.isAppDebug())    //设置是否开启log日志
                .timeout(fpServerTimeout)
                .build(); // 生成最终的 FPConfig 实例

            user = new FPUser(SysKit.me().deviceId());
            fpClient = new ABProbe(activity, config);
            PlatformLog.d("ab init async");
            // onSuccess and onFailure map to abInit(true) and abInit(false); the error text is not
            // passed on.
            fpClient.startAsync(new OnAbInitCallback(){
                @Override
                public void onSuccess(){
                    handle.abInit(true);
                }
                @Override
                public void onFailure(String error){
                    handle.abInit(false);
                }
            });
        } catch (Exception e) {
            // 捕获并记录所有异常，确保不影响主流程
            PlatformLog.e( String.format("ABTest init fail :%s",e.getMessage()));
        }
    }

    /**
     * Ignored until one of the init methods has created the user.
     */
    @Override
    public void abUserWith(String key, String value) {
        if (user == null) return;
        user.with(key,value);
    }

    /**
     * Always returns a JSON string. It gives the client's detail on success, and an error object
     * from errorResponse when the client is missing or not initialized, returns an empty result,
     * or throws.
     */
    @Override
    public String abToggleDetail(String key) {
        PlatformLog.i("Core toggleDetail Start");

        if (fpClient == null || !fpClient.isInitialized()) {
            PlatformLog.e( "ABProbe abToggleDetail: fpClient not initialized");
            return errorResponse("SDK not initialized");
        }
        try {
            String detail = fpClient.toggleDetail(key, user);
            PlatformLog.i("Core toggleDetail end");
            if (TextUtils.isEmpty(detail)) {
                return errorResponse("Empty response from SDK");
            }

            PlatformLog.i("Core toggleDetail data:" + detail);
            return detail;
        } catch (Exception e) {
            PlatformLog.e("ABProbe abToggleDetail error: " + e.getMessage());
            // Only the exception's class name reaches the caller; the message goes to the log.
            return errorResponse("Internal error: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Builds an FPToggleDetail with only the message set; Gson leaves null fields out by default,
     * so the JSON holds just the message field.
     */
    private String errorResponse(String message) {
        PlatformLog.i("abToggleDetail  errorResponse");
        FPToggleDetail error = new FPToggleDetail(null, null, null, null, message);
        return gson.toJson(error);
    }

    /**
     * False when the client is missing or not initialized.
     */
    @Override
    public boolean abToggleState(String key) {
        if (fpClient == null || !fpClient.isInitialized()) return false;
        return fpClient.getToggleState(key,user);
    }

    /**
     * Syncs toggles and then flushes, only when the client is initialized.
     */
    @Override
    public void abSyncNow() {
        if (fpClient == null || !fpClient.isInitialized()) return;
        fpClient.syncNow();
        fpClient.flush();
    }

    /**
     * Needs only a created client, not an initialized one, so a saved repository can be supplied
     * before start completes.
     */
    @Override
    public void abSaveRepository(String json) {
        if (fpClient == null ){
            return;
        }
        fpClient.saveRepository(json);
    }

    @Override
    public void abSampleEvent(String name, int ruleIndex, int variationIndex, String variationValue, int dyeingValue, String dyeingContent, long version) {
        // User, role and server come from gameInfo at call time, so events logged before
        // gameStarted carry whatever the session held then.
        SampleHit sampleHit = new SampleHit();
        sampleHit.setUserId(gameInfo.getUserId());
        sampleHit.setRoleId(gameInfo.getRoleId());
        sampleHit.setServerId(gameInfo.getServerId());

        sampleHit.setSampleName(name);
        sampleHit.setRuleIndex(ruleIndex);
        sampleHit.setVariationIndex(variationIndex);
        sampleHit.setVariationValue(variationValue);
        sampleHit.setDyeingValue(dyeingValue);
        sampleHit.setDyeingContent(dyeingContent);
        sampleHit.setSampleVersion(version);

        // Stored through EventManager with the other platform events.
        EventManager.getInstance(activity).saveAbEvent(sampleHit);
    }

    @Override
    public void showConsentIfRequired() {
        if (pluginsMap!=null) {
            pluginsMap.showConsentIfRequired();
        }
    }

    @Override
    public void showCmpForExistingUser() {
        pluginsMap.showCmpForExistingUser();
    }

    @Override
    public boolean isGDPR() {
        return pluginsMap.isGDPR();
    }

    @Override
    public boolean isCCPA() {
        return pluginsMap.isCCPA();
    }

    /**
     * Shares the plugins' invite URL as plain text through the system chooser, or toasts when
     * invites are unavailable.
     */
    @Override
    public void invite() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.invite();
                }
            });
            return;
        }
        PlatformLog.d("invite()");

        if(inviteAvailable()) {
            String content = pluginsMap.inviteUrl();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            activity.startActivity(Intent.createChooser(intent, ""));
        }else {
            Toast.makeText(activity, "invite not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean inviteAvailable() {
        return pluginsMap.inviteAvailable();
    }

    @Override
    public void showTerms(TermsCode code) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.showTerms(code);
                }
            });
            return;
        }
        PlatformLog.d("showTerms() code: " + code);

        // Does nothing when the launch had no SdkSetting, because the web manager is then never
        // created.
        if (webLoadManager != null) {
            webLoadManager.openTerms(code);
        }
    }

    /**
     * Opens the template's friends UI only when the template reports it available; otherwise it
     * shows a toast.
     */
    @Override
    public void friends() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    Core.this.friends();
                }
            });
            return;
        }
        PlatformLog.d("friends()");

        if (friendsAvailable()) {
            template.friends();
        }else {
            Toast.makeText(activity, "Friends Not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean friendsAuthorised() {
        return template.friendsAuthorised();
    }

    @Override
    public boolean friendsAvailable() {
        return template.friendsAvailable();
    }

    /**
     * The getters below read config or SysKit directly, with no init gate.
     */
    @Override
    public String area() {
        return config.getArea();
    }

    @Override
    public int gameId() {
        return config.getGameId();
    }

    @Override
    public String gameKey() {
        return config.getGameKey();
    }

    /**
     * Channel id as stored in the template by attachAppBaseContext.
     */
    @Override
    public int channelId() {
        return template.channelId();
    }

    @Override
    public String deviceId() {
        return SysKit.me().deviceId();
    }

    @Override
    public String mediaId() {
        return config.getMediaId();
    }

    @Override
    public String sdkHost() {
        return config.getSdkHost();
    }

    /**
     * Free bytes on the data partition, as reported by File.getFreeSpace.
     */
    @Override
    public long freeSpace() {
        File root = Environment.getDataDirectory();
        return root.getFreeSpace();
    }

    @Override
    public String language() {
        return SysKit.me().language();
    }

    @Override
    public String region() {
        return SysKit.me().region();
    }

    @Override
    public boolean appReview() {
        return config.isAppReview();
    }

    @Override
    public boolean appDebug() {
        return config.isAppDebug();
    }

    @Override
    public boolean decrypt() {
        return config.isDecrypt();
    }

    @Override
    public boolean organic() {
        /// debug模式永远不视为自然量用户
        if (config.isAppDebug()) {
            return false;
        } else {
            return config.isOrganic();
        }
    }

    @Override
    public boolean feedbackAvailable() {
        return template.feedbackAvailable();
    }

    @Override
    public void feedback(String feedbackType, String param) {
        template.feedback(feedbackType,param);
    }

    /**
     * The server result is only logged.
     */
    @Override
    public void feedbackStar(String feedback, int lv){
        NetPlatform.me().requestFeedbackData(feedback, lv, new OnCallback() {
            @Override
            public void onCallback(ApiResult result) {
                PlatformLog.d(result.getMsg());
            }
        });
    }

    @Override
    public void showMetaPage(String pageUrl) {
        template.showMetaPage(pageUrl);
    }

    /**
     * Converts the int to a vibration level with fromValue before storing it; getVibrationLevel
     * converts back with getValue.
     */
    @Override
    public void setVibrationLevel(int level) {
        VibratorKit.VibrationLevel vibrationLevel =  VibratorKit.VibrationLevel.fromValue(level);
        VibratorKit.me().setVibrationLevel(vibrationLevel);
    }

    @Override
    public int getVibrationLevel() {
        return VibratorKit.me().getVibrationLevel().getValue();
    }

    @Override
    public void oneVibrate() {
        VibratorKit.me().oneVibrate();
    }

    @Override
    public void oneVibrate(long milliseconds, int amplitudeLevel) {
        VibratorKit.me().oneVibrate(milliseconds,amplitudeLevel);
    }

    @Override
    public void waveformVibrate(long[] timings, int[] amplitudes, int repeat) {
        VibratorKit.me().waveformVibrate(timings,amplitudes,repeat);
    }

    @Override
    public boolean hasAmplitudeControl() {
        return VibratorKit.me().hasAmplitudeControl();
    }

    @Override
    public void onHideSplash() {
        UnitySplash.getInstance().onHideSplash(400);
    }

    /**
     * Alias for requestReview, so it gets the same thread hop.
     */
    @Override
    public void showRateUsPage() {
        requestReview();
    }

    /**
     * Reports creation to the server, then to the template, then to the plugins; it is called only
     * from gameStarted for new roles.
     */
    private void roleCreate(){
        NetPlatform.me().roleCreate();
        template.roleCreate();
        pluginsMap.roleCreate();
    }

    /**
     * Logs the new level and notifies the template and plugins; the level itself is already stored
     * by roleUpdate.
     */
    private void roleUpgrade(int roleLevel){
        PlatformLog.d(String.format(Locale.getDefault(), "roleUpgrade() newRoleLevel: %d", roleLevel));

        template.roleUpgrade();
        pluginsMap.roleUpgrade();
    }

    /**
     * Tracks only local-push clicks: an intent with the push source marker and a true click flag.
     * A null intent is ignored. In onCreate it runs after EventManager was initialised, which
     * biEvent relies on.
     */
    private void handleIntentAndTrack(Intent intent) {
        if (intent == null) {
            return;
        }

        /// push_click
        String source = intent.getStringExtra("vs_source");
        if(source!=null && source.equals("push")) {
            String pushId = intent.getStringExtra("local_push_notification_id");
            boolean pushClickIntent = intent.getBooleanExtra("local_push_click_intent", false);

            if(pushClickIntent) {
                try {
                    JSONObject jsonObjectPush = new JSONObject();
                    jsonObjectPush.put("push_id", pushId);
                    jsonObjectPush.put("push_time_cilck", TimeManager.me().getCurrentTime());
                    // Full-screen pushes report their own type extra; every other push is recorded
                    // as "text".
                    boolean isFullPush = intent.getBooleanExtra("isFullPush",false);
                    if (isFullPush) {
                        String pushType = intent.getStringExtra("local_push_type");
                        jsonObjectPush.put("push_type", pushType);
                    }else {
                        jsonObjectPush.put("push_type", "text");
                    }
                    // Goes through biEvent, so off-thread calls would be posted, and the event is
                    // stored and mirrored like any game event.
                    biEvent("Push_record", jsonObjectPush.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

}
