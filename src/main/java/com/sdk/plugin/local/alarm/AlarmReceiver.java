/*
 * Handles the broadcast that AlarmUtils schedules. It reads the alarm id, loads the PushEntity
 * stored under that id and shows it through NotificationManager under the "local" key. It then
 * reschedules a push that repeats without end, or removes any other push. The database work and
 * the rest run on the plugin thread once the intent checks pass.
 */
package com.sdk.plugin.local.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ThreadKit;
import com.sdk.plugin.LogEvent;
import com.sdk.plugin.local.LocalPushSdk;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushDatabase;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.notification.NotificationManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlatformLog.e("AlarmReceiver onReceive");
        if (!LocalPushSdk.isInit) {
            PlatformLog.e("Local push SDK not initialized");
            return;
        }
        // 0 is both the default for a missing extra and a rejected id.
        final int alarmId = intent.getIntExtra(AlarmUtils.KEY_ALARM_ID, 0);
        if (alarmId == 0) {
            PlatformLog.e("Alarm ID is 0");
            return;
        }
        ThreadKit.runOnPluginThread(()->{
            handleAlarm(context, alarmId);
        });
    }

    private void handleAlarm(Context context, int alarmId) {
        PushDatabase database = getDatabase(context);
        if (database == null) {
            PlatformLog.e("Failed to initialize database");
            LogEvent.getInstance().localPushEvent("none", "-1", "Failed to initialize database");
            return;
        }

        // The integer alarm id is turned back into the string key used for the lookup, so only
        // pushes whose key is that number are found.
        PushEntity result = database.getDao().query(String.valueOf(alarmId));
        if (result == null) {
            PlatformLog.e("Query result is null for alarmId: " + alarmId);
            return;
        }
        PlatformLog.i("Alarm received: " + result);
        PushDataLocal data = createLocalPushData(result, result.getPushId());
        PlatformLog.i("Alarm received createLocalPushData ");

        // This check is only logged; show is called whatever it returns.
        PlatformLog.i("Alarm received isNotificationShown: " + SDKPlatform.game().isNotificationCanShow() );
        NotificationManager.getInstance().show(context, "local", data);

        // Runs after show, so the next alarm is set only once this one has been handled.
        handleRepeatAlarm(result);
    }

    /**
     * Initializes the database when this process has not done so yet, and returns null if it is
     * still unavailable after that.
     */
    private PushDatabase getDatabase(Context context) {
        PushDatabase database = PushDatabase.getInstance();
        if (database == null) {
            PushDatabase.init(context);
            database = PushDatabase.getInstance();
        }
        return database;
    }

    private PushDataLocal createLocalPushData(PushEntity pushEntity, String pushId) {
        PlatformLog.i("Creating local push data for PushId: " + pushEntity.getPushId());
        PushDataLocal pushDataLocal = new PushDataLocal(pushEntity);
        pushDataLocal.setContentId(pushId);
        return pushDataLocal;
    }

    private void handleRepeatAlarm(PushEntity result) {
        // A push that repeats without end is rescheduled and saved again only when the update
        // succeeds; any other push is removed after its single showing.
        if (result.getRepeatCount() == PushEntity.REPEAT_INFINITE) {
            PlatformLog.i("Updating repeat alarm for eventId: " + result.getPushId());
            boolean success = AlarmManager.getInstance().updateRepeatAlarm(result);
            if (success) {
                AlarmManager.getInstance().innerSaveAlarm(result);
            }
        } else {
            AlarmManager.getInstance().removeAlarm(result.getPushId());
            PlatformLog.i("Alarm deleted for eventId: " + result.getPushId());
        }
    }
}
