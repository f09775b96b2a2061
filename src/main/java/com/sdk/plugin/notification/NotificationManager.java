/*
 * Sends push notifications to IDisplayPush handlers registered under string keys, and converts
 * remote or local push records into FullPushData. A handler must be registered with add before
 * show can succeed for its key. show checks whether the app is in the foreground; if it is, the
 * handler can block display by returning false from isForegroundShow, and only otherwise is its
 * show method called. One shared instance is built lazily through a nested holder class.
 */
package com.sdk.plugin.notification;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.platform.base.BaseApplication;
import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.notification.model.FullPushData;
import com.sdk.plugin.remote.data.PushDataRemote;

import java.util.HashMap;
import java.util.Map;

public class NotificationManager {

    /**
     * Keyed by the strings passed to show, such as "remote"; calling add again with the same key
     * replaces the earlier handler.
     */
    private final Map<String, IDisplayPush> displayPushMap = new HashMap<>();

    public static NotificationManager getInstance() {
        return NotificationManagerHelper.instance;
    }

    private NotificationManager() {
    }

    public static FullPushData getLargeRemotePushData(Context context, PushDataRemote remotePush) {
        FullPushData pushData = new FullPushData();
        pushData.setPushId(remotePush.getHmsId());
        pushData.setTitle(remotePush.getTitle());
        pushData.setBodyContent(remotePush.getContent());
        pushData.setBtnContent(remotePush.getBtnContent());
        // The remote style arrives as a string and is parsed to an int. For example, "2" gives
        // style 2, while a null or non-numeric value throws NumberFormatException.
        pushData.setUiStyle(Integer.parseInt(remotePush.getHmsStyle()));
        return pushData;
    }

    public static FullPushData getLargeLocalPushData(Context context, String pushId, PushEntity localPush) {
        FullPushData pushData = new FullPushData();
        pushData.setPushId(pushId);
        pushData.setTitle(localPush.getTitle());
        pushData.setBodyContent(localPush.getContent());
        pushData.setBtnContent(localPush.getBtnContent());
        // No parsing is needed here because the entity's int status becomes the UI style directly;
        // contentId is left unset on both conversion paths.
        pushData.setUiStyle(localPush.getStatus());
        return pushData;
    }

    public boolean isLargePush() {
        return false;
    }

    public void add(String key, IDisplayPush displayPush) {
        displayPushMap.put(key, displayPush);
    }

    public boolean showRemotePush(Context context, IPush pushData) {
        return show(context, "remote", pushData);
    }

    public boolean show(Context context, String key, IPush pushData) {
        PlatformLog.i("NotificationManager show : " + key);
        IDisplayPush displayPush = displayPushMap.get(key);
        if (displayPush == null) {
            PlatformLog.e("local push show fail, because displayPush is null");
            return false;
        }
        // In the background the handler's show is called directly. In the foreground,
        // isForegroundShow must return true first, or the method returns false without showing
        // anything.
        boolean isForeground = BaseApplication.isAppInForeground();
        if (isForeground) {
            boolean show = displayPush.isForegroundShow(pushData);
            if (!show) {
                PlatformLog.i("NotificationManager isForegroundShow : " + key);
                if (TextUtils.equals(key, "remote")) {
                    PushDataRemote pushDataRemote = (PushDataRemote) pushData;
                } else if (TextUtils.equals(key, "local")) {
                    PushDataLocal pushDataLocal = (PushDataLocal) pushData;
                }
                PlatformLog.e("local push show fail, because app is foreground and foreground notification interface return false");
                return false;
            }
        }
        PlatformLog.i("NotificationManager displayPush.show : " + key);
        return displayPush.show(context, pushData);
    }

    private static class NotificationManagerHelper {
        private final static NotificationManager instance = new NotificationManager();
    }
}
