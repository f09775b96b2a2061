/*
 * Checks a one-shot local push: it is armed at its exact fire time and posted once when the alarm
 * fires. Afterwards both its stored row and its alarm are gone, and opening the game from the
 * notification records a Push_record event.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.sdk.platform.api.unity.UnityGameBridge;

import org.json.JSONObject;
import org.junit.Test;

public class LocalPushTest extends PushTestBase {

    @Test
    public void duePushIsNotifiedOnceAndItsTapIsRecorded() throws Exception {
        init();
        long fireTime = System.currentTimeMillis() + 60_000;
        UnityGameBridge.addSingleLocalPush(push("101", fireTime, false, 0, ""));
        waitFor("alarm", () -> alarm(101) != null);
        // The alarm is armed at the push's fire time to the millisecond.
        assertEquals(fireTime, alarm(101).getTriggerAtMs());

        game.pause().stop();
        alarms().fireAlarm(alarm(101));
        waitFor("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("Title 101", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text 101", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.getChannelId(), n.getChannelId().startsWith("vs-local-channel-"));
        // After firing, a one-shot push must be gone from both the database and the alarm list.
        assertNull("a one-shot push is removed", stored("101"));
        assertNull(alarm(101));

        // Tapping is simulated by opening the game with the notification's saved content intent.
        openGame(shadowOf(n.contentIntent).getSavedIntent());
        JSONObject record = event("Push_record");
        assertEquals("101", record.getString("push_id"));
        assertEquals("text", record.getString("push_type"));
    }
}
