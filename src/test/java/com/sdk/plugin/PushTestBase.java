package com.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.sdk.SdkTestBase;
import com.sdk.channel.SplashActivity;
import com.sdk.platform.common.ThreadKit;
import com.sdk.plugin.local.data.PushDatabase;
import com.sdk.plugin.local.data.PushEntity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Local push helpers: each push test class runs alone, as the push plugin sets up once a process. */
abstract class PushTestBase extends SdkTestBase {

    static String push(String id, long fireTime, boolean repeat, long cycle, String extra) {
        return "{\"id\":\"" + id + "\",\"fireTime\":" + fireTime + ",\"title\":\"Title " + id + "\",\"description\":\"Text " + id
                + "\",\"isRepeat\":" + repeat + ",\"repeatCycle\":" + cycle + extra + "}";
    }

    /** The stored push of this id, read on the plugin thread after the work queued before. */
    static PushEntity stored(String pushId) throws Exception {
        FutureTask<PushEntity> query = new FutureTask<>(() -> PushDatabase.getInstance().getDao().query(pushId));
        ThreadKit.runOnPluginThread(query);
        return query.get(5, TimeUnit.SECONDS);
    }

    /** The application's alarms, which the SDK arms (an activity context has services of its own). */
    ShadowAlarmManager alarms() {
        return shadowOf(activity.getApplication().getSystemService(AlarmManager.class));
    }

    /** The notifications that the SDK posted through the application's service. */
    List<Notification> notifications() {
        return shadowOf(activity.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The armed alarm of this push, or null. */
    ShadowAlarmManager.ScheduledAlarm alarm(int pushId) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("vsAlarmId", 0) == pushId) return a;
        }
        return null;
    }

    /** A tap that opens the launcher: the splash hands the intent's extras on to the running game. */
    void openGame(Intent launcherIntent) {
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class, launcherIntent).setup().get()).getNextStartedActivity();
        game.newIntent(next).restart().resume();
    }

    /** The extent of the BI event with this code, once the backend has it. */
    JSONObject event(String code) throws Exception {
        waitFor(code, () -> backend.stored("event").toString().contains("\"" + code + "\""));
        for (JsonElement e : backend.stored("event")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) {
                return new JSONObject(e.getAsJsonObject().get("extent").getAsString());
            }
        }
        return null;
    }
}
