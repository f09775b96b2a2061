/*
 * Checks that a local push marked as floating posts a notification whose full-screen intent opens
 * FullPushActivity with the push's title, text and button. Tapping the button finishes that screen
 * and starts the launcher with isFullPush set. Opening the game from that intent then sends a
 * Push_record event for push 301.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatPushTest extends PushTestBase {

    @Test
    public void floatingPushOpensTheFullScreenPushThatPlays() throws Exception {
        init();
        // The extra fields mark the push as floating and set its button text; they are appended
        // after repeatCycle inside the same JSON object.
        UnityGameBridge.addSingleLocalPush(push("301", System.currentTimeMillis() + 60_000, false, 0,
                ",\"isFloat\":true,\"status\":1,\"btnContent\":\"Play\""));
        waitFor("alarm", () -> alarm(301) != null);
        // The game is paused and stopped before the alarm fires, so the push arrives with the game
        // in the background.
        game.pause().stop();
        alarms().fireAlarm(alarm(301));
        waitFor("notification", () -> notifications().size() == 1);
        Notification n = notifications().get(0);

        Intent full = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(FullPushActivity.class.getName(), full.getComponent().getClassName());
        // The screen is built from the saved full-screen intent, so it reads the push's data as
        // the system would pass it.
        FullPushActivity screen = Robolectric.buildActivity(FullPushActivity.class, full).setup().get();
        assertEquals("Title 301", ((TextView) screen.findViewById(ResKit.getId("full_push_title"))).getText().toString());
        assertEquals("Text 301", ((TextView) screen.findViewById(ResKit.getId("full_push_content"))).getText().toString());
        TextView play = screen.findViewById(ResKit.getId("full_push_btn"));
        assertEquals("Play", play.getText().toString());
        play.performClick();
        // The button click must both finish the screen and start the launcher intent checked
        // below.
        assertTrue(screen.isFinishing());

        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("isFullPush", false));
        openGame(launch);
        JSONObject record = event("Push_record");
        assertEquals("301", record.getString("push_id"));
        assertEquals("text", record.getString("push_type"));
    }
}
