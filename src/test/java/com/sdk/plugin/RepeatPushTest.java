/*
 * Checks a repeating push and push removal. Three pushes are added in one array, and removing 203
 * cancels its alarm and deletes its row. With notifications turned off, firing repeating push 201
 * posts nothing and re-arms it one cycle after its fire time, in the alarm and in storage.
 * Removing all pushes clears every alarm and row.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.platform.api.unity.UnityGameBridge;

import org.junit.Test;

public class RepeatPushTest extends PushTestBase {

    @Test
    public void repeatingPushIsArmedAgainAndPushesAreRemoved() throws Exception {
        init();
        long now = System.currentTimeMillis(), hour = 3_600_000;
        // One array adds an hourly repeating push 201 and one-shot pushes 202 and 203, one minute
        // apart.
        UnityGameBridge.addMultiLocalPush("[" + push("201", now + 60_000, true, hour, "") + ","
                + push("202", now + 120_000, false, 0, "") + "," + push("203", now + 180_000, false, 0, "") + "]");
        waitFor("three alarms", () -> alarms().getScheduledAlarms().size() == 3);
        // Removing one push cancels only that push's alarm and deletes its row.
        UnityGameBridge.removeLocalPush("203");
        waitFor("203 cancelled", () -> alarm(203) == null);
        assertNull(stored("203"));

        // the game has turned its notifications off: the repeating push fires silently, then is armed again
        UnityGameBridge.setNotificationCanShow(false);
        game.pause().stop();
        alarms().fireAlarm(alarm(201));
        waitFor("201 armed again", () -> alarm(201) != null);
        // The next trigger is the fire time plus one cycle, for example now plus one minute plus
        // one hour.
        assertEquals(now + 60_000 + hour, alarm(201).getTriggerAtMs());
        assertEquals(now + 60_000 + hour, stored("201").getPushTime());
        // With notifications turned off, the repeat is armed again but nothing is posted.
        assertTrue(notifications().isEmpty());

        UnityGameBridge.removeAllLocalPush();
        waitFor("all cancelled", () -> alarms().getScheduledAlarms().isEmpty());
        assertNull(stored("201"));
        assertNull(stored("202"));
    }
}
