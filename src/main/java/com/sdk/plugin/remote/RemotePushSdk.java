/*
 * Keeps a persisted counter that hands out increasing notification ids. init opens the private
 * "vs_local_push" config once per process, and generateNotificationId depends on it having run.
 */
package com.sdk.plugin.remote;

import android.content.Context;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.plugin.local.data.PushEntity;

import java.util.List;

public class RemotePushSdk {
    public static boolean isInit = false;
    private static ShareConfig shareConfig;
    private static List<PushEntity> pushEntityList;


    public static void init(Context context) {
        if (isInit == false) {
            PlatformLog.d("LocalPushSdk init");
            shareConfig = new ShareConfig(context, "vs_local_push", Context.MODE_PRIVATE);
            isInit = true;
        }
    }


    /**
     * The counter starts at 1000: the first call returns 1000 and stores 1001. It fails if init
     * has not yet set shareConfig.
     */
    public int generateNotificationId() {
        //Default int value: 1000
        int id = shareConfig.getInt("key_auto_notification_id", 1000);
        shareConfig.commitInt("key_auto_notification_id", id + 1);
        return id;
    }


}
