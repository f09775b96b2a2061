package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.sdk.channel.SplashActivity;
import com.sdk.SdkTestBase;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ThreadKit;
import com.sdk.plugin.local.data.PushDatabase;
import com.sdk.plugin.local.data.PushEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class LocalPushTest extends SdkTestBase {

    @Test
    public void duePushIsNotifiedOnceAndItsTapIsRecorded() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        init();
        long fireTime = System.currentTimeMillis() + 60_000;
        UnityGameBridge.addSingleLocalPush("{\"id\":\"101\",\"fireTime\":" + fireTime + ",\"title\":\"Energy full\","
                + "\"description\":\"Come back and play\",\"isRepeat\":false,\"repeatCycle\":0}");
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        waitFor("alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals(fireTime, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

        game.pause().stop();
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        waitFor("notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy full", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and play", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.getChannelId(), n.getChannelId().startsWith("vs-local-channel-"));
        assertNull("a one-shot push is removed", stored("101"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // the tap opens the launcher, which hands the extras to the game
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class, tap).setup().get()).getNextStartedActivity();
        game.newIntent(next).restart().resume();
        waitFor("Push_record", () -> backend.stored("event").toString().contains("Push_record"));
        System.out.println("EVENTS " + backend.stored("event"));
    }

    /** The stored push of this id, read on the plugin thread after the work queued before. */
    static PushEntity stored(String pushId) throws Exception {
        FutureTask<PushEntity> query = new FutureTask<>(() -> PushDatabase.getInstance().getDao().query(pushId));
        ThreadKit.runOnPluginThread(query);
        return query.get(5, TimeUnit.SECONDS);
    }
}
