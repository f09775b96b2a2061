/*
 * Connects the host's push calls to a local scheduled-notification SDK and manages the
 * notification permission flow. onAppCreate sets up the preferences store, starts the local push
 * SDK on the plugin thread and creates Gson, guarded by a static flag so it runs once. The local
 * push methods parse JSON into LocalPushModel objects, convert them to PushDataLocal and hand them
 * to LocalPushSdk, and they refuse to act before set-up. Permission state is kept in
 * SharedPreferences as one of four status ints, which decides whether a request shows the system
 * prompt, a settings dialog or answers at once. Outcomes reach handle as JSON of the form
 * {"permission": bool} through onRequestPermissionsResult, onActivityResult and the dialog
 * buttons.
 */
package com.sdk.plugin;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.base.plugin.PushInterface;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.plugin.local.LocalPushSdk;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.local.notification.LocalNotification;
import com.sdk.plugin.notification.NotificationManager;
import com.sdk.plugin.notification.model.LocalPushModel;

import java.util.Objects;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PushPlugin extends BasePlugin implements PushInterface {

    /**
     * Holds permission_status and is_notification_can_show in "app_prefs"; it is null until
     * onAppCreate runs, so the getters and setters below depend on that call happening first.
     */
    private SharedPreferences preferences;

    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    private int NOTIFICATION_PERMISSION_CODE = 1979;

    /**
     * 跳系统设置通知页权限回调
     */
    private int NOTIFICATION_SETTING_CODE = 1949;

    /**
     * 通知权限状态 - 未请求过
     */
    private final static int STATUS_NOT_DETERMINED = 0;
    /**
     * 通知权限状态 - 已拒绝(未勾选‘不再谈’提示框)
     */
    private final static int STATUS_FIRST_DENIED = 1;
    /**
     * 通知权限状态 - 已拒绝(且勾选‘不再谈’提示框)
     */
    private final static int STATUS_PERMANENT_DENIED = 2;
    /**
     * 通知权限状态 - 已授权
     */
    private final static int STATUS_GRANTED = 3;

    /**
     * Created in onAppCreate; the add methods use it only after checking isInit.
     */
    Gson gson;


    @Override
    public String pluginName() {
        return "push";
    }

    /**
     * Static, so set-up happens once per process; available() and the local push methods report or
     * refuse based on it.
     */
    private static boolean isInit = false;

    @Override
    public void onAppCreate(Application application) {
        if (!isInit) {

            PlatformLog.d("PushPlugin init");
            preferences = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);

            // initLocalPush only queues LocalPushSdk.init on the plugin thread, so isInit becomes
            // true before that init has necessarily finished.
            initLocalPush();

            initRemotePush();

            gson = new Gson();

            isInit = true;
        }
    }

    /**
     * Activity 的 onActivity 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings page opened by gotoSetting re-runs the permission request,
        // so the stored status and the callback reflect whatever the user changed there.
        if (requestCode == NOTIFICATION_SETTING_CODE) {
            requestNotificationPermission();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            PlatformLog.d("PushPlugin onActivityResult");
            // An empty grantResults array, as when the request is interrupted, is treated the same
            // as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                PlatformLog.d("PushPlugin onRequestPermissionsResult PERMISSION_GRANTED");
                setPermissionType(STATUS_GRANTED);
                requestNotificationPermissionCallback(true);
            } else {
                //禁止后，点击不再提示
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    setPermissionType(STATUS_PERMANENT_DENIED);
                    PlatformLog.d("PushPlugin onRequestPermissionsResult STATUS_PERMANENT_DENIED");
                } else {
                    // The rationale can still be shown, so the status stays first denied and the
                    // next dialog request goes back to the system prompt rather than the settings
                    // dialog.
                    setPermissionType(STATUS_FIRST_DENIED);
                    PlatformLog.d("PushPlugin onRequestPermissionsResult STATUS_FIRST_DENIED");
                }
                requestNotificationPermissionCallback(false);
            }
        }
    }


    /**
     * Wraps the result as {"permission": status} for handle; if put fails, the error is logged and
     * the object is still sent.
     */
    private void requestNotificationPermissionCallback(boolean status) {
        JSONObject permission = new JSONObject();
        try {
            permission.put("permission", status);
        } catch (Exception ex) {
            PlatformLog.e(ex);
        }
        handle.requestNotificationPermission(permission);
    }

    /**
     * Same shape as the permission callback, but true here only means the settings page was
     * launched, not that permission was granted.
     */
    private void requestNotificationSettingCallback(boolean status) {
        JSONObject setting = new JSONObject();
        try {
            setting.put("permission", status);
        } catch (Exception ex) {
            PlatformLog.e(ex);
        }
        handle.requestNotificationSetting(setting);
    }

    @Override
    public void requestNotificationPermission() {
        // On Android 13 and up the runtime POST_NOTIFICATIONS prompt is shown and the answer
        // arrives in onRequestPermissionsResult. Below that there is no runtime prompt, so the
        // current state is read at once and any failure is stored as permanently denied, which
        // routes later requests to the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_CODE);
        } else {
            if (checkPushPermissions(activity, "vs-local-channel")) {
                setPermissionType(STATUS_GRANTED);
                requestNotificationPermissionCallback(true);
            } else {
                setPermissionType(STATUS_PERMANENT_DENIED);
                requestNotificationPermissionCallback(false);
            }
        }
    }

    private void initLocalPush() {
        // Gives the SDK a white small-icon background, the "push" drawable and a LocalNotification
        // display before init runs off the calling thread.
        LocalPushSdk.InitParameter parameter = LocalPushSdk.InitParameter.create(application);
        parameter.setSmallIconBackGroundColor("white");
        parameter.setSmallIcon(ResKit.getDrawable("push"));
        parameter.setDisplayNotification(new LocalNotification(application));
        ThreadKit.runOnPluginThread(new Runnable() {
            @Override
            public void run() {
                LocalPushSdk.init(parameter);
            }
        });
    }
    @Override
    public void initSDK() throws Exception {
    }

    @Override
    public boolean available() {
        return isInit;
    }

    @Override
    public void setLocalPushDataVersion(int version) {

    }

    /**
     * Stores one of the STATUS constants; apply() writes in the background, while later reads in
     * this process already see the new value.
     */
    public void setPermissionType(int value) {
        preferences.edit().putInt("permission_status", value).apply();
    }

    public int getPermissionType() {
        return preferences.getInt("permission_status", STATUS_NOT_DETERMINED);
    }

    @Override
    public void setNotificationCanShow(boolean value) {
        preferences.edit().putBoolean("is_notification_can_show", value).apply();
    }

    @Override
    public boolean isNotificationCanShow() {
        // Reads true when the flag has never been set.
        return preferences.getBoolean("is_notification_can_show",true);
    }

    @Override
    public void showNotification(String type, IPush data) {
        NotificationManager.getInstance().show(application, type, data);
    }

    @Override
    public void addSingleLocalPush(String localPush) {
        if (!isInit) {
            PlatformLog.e("Push plugin not init");
            return;
        }
        if (TextUtils.isEmpty(localPush)) {
            return;
        }
        // Gson throws on malformed JSON, and the exception reaches the caller with nothing saved.
        LocalPushModel model = gson.fromJson(localPush, LocalPushModel.class);
        LocalPushSdk.savePush(getPushDataLocal(model));
    }

    @Override
    public void addMultiLocalPush(String jsonArr) {
        if (!isInit) {
            PlatformLog.e("Push plugin not init");
            return;
        }
        if (!TextUtils.isEmpty(jsonArr)) {
            PlatformLog.i("addMultiLocalPush");
            PlatformLog.i(jsonArr);
            Type typeRef = new TypeToken<List<LocalPushModel>>() {}.getType();
            // The TypeToken keeps the element type so each entry becomes a LocalPushModel; entries
            // are saved one by one, so a failure part-way leaves the earlier ones saved.
            List<LocalPushModel> models = gson.fromJson(jsonArr, typeRef);

            for (LocalPushModel model : models) {
                LocalPushSdk.savePush(getPushDataLocal(model));
            }
        }
    }

    /**
     * Copies the model field by field; a repeat flag of true becomes REPEAT_INFINITE repeats at
     * repeatCycle intervals, false becomes 0 repeats, and the random delay is fixed at 0.
     */
    private static PushDataLocal getPushDataLocal(LocalPushModel model) {
        PushEntity entity = new PushEntity();
        entity.setPushId(model.getPushId());
        entity.setPushTime(model.getPushTime());
        entity.setRepeatCount(model.getRepeat() ? PushEntity.REPEAT_INFINITE : 0);
        entity.setRepeatTime(model.getRepeatCycle());
        entity.setTitle(model.getTitle());
        entity.setContent(model.getDescription());
        entity.setBtnContent(model.getBtnContent());
        entity.setRandomDelayInterval(0L);
        entity.setFloat(model.getFloat());
        entity.setStatus(model.getStatus());
        return new PushDataLocal(entity);
    }

    @Override
    public void removeLocalPush(String idStr) {
        if (!isInit) {
            PlatformLog.e("Push plugin not init");
            return;
        }
        PlatformLog.i("removeLocalPush:" + idStr);
        LocalPushSdk.removePush(idStr);
    }

    @Override
    public void removeAllLocalPush() {
        if (!isInit) {
            PlatformLog.e("Push plugin not init");
            return;
        }
        PlatformLog.i("removeAllLocalPush");
        LocalPushSdk.removeAllPush();
    }

    private void initRemotePush() {

    }

    @Override
    public boolean isGotoSettingEnabled() {
        // Only a permanent denial enables the route to system settings.
        int status = getPermissionType();
        return status == STATUS_PERMANENT_DENIED;
    }

    @Override
    public void requestFullScreenIntentPermission() {
    }

    @Override
    public void requestNotificationPermission(String titleText, String contentText, String confirmText, String cancelText, String position) {
        // The stored status picks the action: 0 or 1 asks the system again, 2 shows the settings
        // dialog, 3 reports true without prompting. For example, after a user ticks "don't ask
        // again" the status is 2, so the dialog appears instead of a prompt the system would
        // suppress.
        int status = getPermissionType();
        switch (status) {
            case STATUS_NOT_DETERMINED:
                requestNotificationPermission();
                break;
            case STATUS_FIRST_DENIED:
                requestNotificationPermission();
                break;
            case STATUS_PERMANENT_DENIED:
                // The dialog is a view and must be built on the UI thread, whatever thread this
                // request came from.
                ThreadKit.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createNotificationDialog(titleText, contentText, cancelText, confirmText);
                    }
                });
                break;
            case STATUS_GRANTED:
                requestNotificationPermissionCallback(true);
                break;
        }
    }

    private void createNotificationDialog(String titleText,
                                          String contentText,
                                          String cancelText,
                                          String confirmText) {

        // Confirm opens settings, and cancel reports false through the settings callback;
        // dismissing the dialog with back or an outside tap runs neither listener, so no callback
        // is sent.
        AlertDialog notificationDialog = new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setMessage(contentText)
                .setPositiveButton(confirmText, (dialog, which) -> gotoSetting())
                .setNegativeButton(cancelText, (dialog, which) -> requestNotificationSettingCallback(false))
                .create();
        notificationDialog.show();

        // The window exists once show() has run; its decor view starts transparent and fades in
        // over 300 ms.
        View decorView = Objects.requireNonNull(notificationDialog.getWindow()).getDecorView();
        decorView.setAlpha(0f);
        decorView.animate()
                .alpha(1f)
                .setDuration(300)
                .start();
    }

    /**
     * Returns true only when the app's notifications are enabled and, on Android 8 and up, the
     * named channel is not set to IMPORTANCE_NONE. A channel that does not exist yet does not
     * count against permission, while an error reading channels counts as no permission.
     */
    public static boolean checkPushPermissions(Context context, String channelId) {
        boolean isPermission = false;
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        if (notificationManagerCompat.areNotificationsEnabled()) {
            isPermission = true;
        }
        if (!isPermission) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannelList;
            try {
                notificationChannelList = notificationManagerCompat.getNotificationChannels();
            } catch (Exception e) {
                PlatformLog.e(e);
                return false;
            }
            for (NotificationChannel channel : notificationChannelList) {
                if (channelId.equals(channel.getId()) && channel.getImportance() == android.app.NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
        }
        return true;
    }

    private void gotoSetting() {
        // A null intent reports false to the host and then throws IllegalArgumentException out of
        // the dialog's click listener.
        Intent intent = getPushPermissionIntent();
        if (intent == null) {
            requestNotificationSettingCallback(false);
            throw new IllegalArgumentException("Cannot get pushPermissionIntent");
        }
        // The true callback goes out right after launch, before the user acts; the real outcome
        // follows through onActivityResult, which asks for the permission again.
        activity.startActivityForResult(intent, NOTIFICATION_SETTING_CODE);
        requestNotificationSettingCallback(true);
    }

    /**
     * Prefers the app's notification settings page on Android 8 and up and falls back when it is
     * missing or cannot be resolved; any Throwable is printed and the intent built so far,
     * possibly null, is returned.
     */
    public Intent getPushPermissionIntent() {
        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            }
            if (intent == null || !areActivityIntent(intent)) {
                intent = getApplicationDetailsIntent();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Tries the app details page, then the general application settings, then the application
     * list; the last is returned even if it cannot be resolved, so the result is never null.
     */
    private Intent getApplicationDetailsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        if (!areActivityIntent(intent)) {
            intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            if (!areActivityIntent(intent)) {
                intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            }
        }
        return intent;
    }

    /**
     * True when some installed activity can handle the intent, so startActivityForResult will find
     * a target.
     */
    private boolean areActivityIntent(Intent intent) {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

}
