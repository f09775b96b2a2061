/*
 * Checks the rules for storing local pushes and a Parcel round trip of a push entry. A second push
 * with the same id replaces the first. A repeating push whose time has passed is moved forward by
 * whole cycles. An id that is not numeric is refused.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.plugin.local.data.PushEntity;

import org.junit.Test;

import java.util.Collections;

public class PushRulesTest extends PushTestBase {

    @Test
    public void sameIdReplacesPastRepeatMovesOnAndNonNumericIdIsRefused() throws Exception {
        init();
        long now = System.currentTimeMillis(), hour = 3_600_000;
        UnityGameBridge.addSingleLocalPush(push("401", now + 60_000, false, 0, ""));
        // The extra adds a second title key; the stored title "Later" and the new time show that
        // the second push replaced the first.
        UnityGameBridge.addSingleLocalPush(push("401", now + 120_000, false, 0, ",\"title\":\"Later\""));
        // Push 402 started 90 minutes ago with an hourly cycle. One cycle gives 30 minutes ago,
        // still past, and a second cycle gives 30 minutes from now, the expected alarm.
        UnityGameBridge.addSingleLocalPush(push("402", now - 90 * 60_000, true, hour, ""));
        UnityGameBridge.addSingleLocalPush(push("gift", now + 60_000, false, 0, ""));
        waitFor("402 armed", () -> alarm(402) != null);
        // A non-numeric id is neither stored nor armed, so only 401 and 402 hold alarms.
        assertNull(stored("gift"));
        assertEquals(2, alarms().getScheduledAlarms().size());
        assertEquals(now + 120_000, alarm(401).getTriggerAtMs());
        assertEquals("Later", stored("401").getTitle());
        assertEquals(now + 30 * 60_000, alarm(402).getTriggerAtMs());
    }

    /** A push entry passed in a Parcel keeps its extension entries. */
    @Test
    public void aParcelledEntryKeepsItsExtension() {
        PushEntity entity = new PushEntity();
        entity.setExtension(Collections.singletonMap("level", "3"));
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, because writing left the position at the end.
        parcel.setDataPosition(0);
        assertEquals("3", PushEntity.CREATOR.createFromParcel(parcel).getExtension().get("level"));
    }
}
