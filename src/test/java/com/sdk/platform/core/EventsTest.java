/*
 * Tests of event upload. Events sent through SDKPlatform.game() must show up among the backend's
 * stored "event" records, which uploaded() finds by their code. The tests cover a plain upload, a
 * refused upload that stays queued and goes out with the next event, counter thresholds, the saved
 * offline queue being emptied, and a revenue-ratio event reported only once. Uploads are
 * asynchronous, so each test polls with waitFor rather than asserting at once.
 */
package com.sdk.platform.core;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.model.bean.OfflineEvent;
import com.sdk.platform.model.manager.EventQueueManager;
import com.sdk.platform.model.manager.TimeManager;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.network.PingPlatform;

import org.junit.Test;

import java.lang.reflect.Field;

public class EventsTest extends SdkTestBase {

    /**
     * Scans every stored event record and returns true at the first one whose code field equals
     * the given code, or false if none does, including when nothing is stored.
     */
    private boolean uploaded(String code) {
        for (JsonElement e : backend.stored("event")) {
            if (code.equals(e.getAsJsonObject().get("code").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void aGameEventIsUploadedToTheEventEndpoint() {
        init();
        SDKPlatform.game().biEvent("Level_up", "{\"level\":2}");
        waitFor("Level_up uploaded", () -> uploaded("Level_up"));
    }

    @Test
    public void aFailedUploadStaysQueuedAndGoesOutWithTheNextEvent() {
        init();
        // The event endpoint answers 500 until reset, so the upload of First is refused.
        backend.fail("/service-log/client/event", 500, "busy", null);
        SDKPlatform.game().biEvent("First", "{}");
        // Waiting for at least one call makes sure the refusal happened before the reset;
        // otherwise First could reach a healthy backend and the retry would go untested.
        waitFor("a refused upload", () -> backend.calls("/service-log/client/event") > 0);
        backend.reset();
        SDKPlatform.game().biEvent("Second", "{}");
        // Both codes must arrive, which shows First was kept after the 500 and sent again
        // alongside Second.
        waitFor("both uploaded", () -> uploaded("First") && uploaded("Second"));
    }

    @Test
    public void countersFireTheirEventAtTheLaunchAndBuiltInThresholds() {
        init();
        // One adIpu, level 10 and eight plays are the counts at which s_24h_ipu_1, level_10_24h
        // and game_end_8_24h are expected.
        SDKPlatform.game().adIpu();
        SDKPlatform.game().levelUp(10);
        for (int i = 0; i < 8; i++) SDKPlatform.game().playOnce();
        waitFor("threshold events uploaded", () -> uploaded("s_24h_ipu_1") && uploaded("level_10_24h") && uploaded("game_end_8_24h"));
    }

    /** A queue once uploaded is no longer stored, so a restart does not send it again. */
    @Test
    public void anUploadedQueueLeavesNothingStored() throws Exception {
        init();
        PingPlatform ping = NetPlatform.me().pingPlatform;
        // The ping platform is stopped, and its private networkAvailable flag is forced to true by
        // reflection, so the queue sees the network as up without a real ping.
        ping.onDestroy();
        Field available = PingPlatform.class.getDeclaredField("networkAvailable");
        available.setAccessible(true);
        available.set(ping, true);
        EventQueueManager.getInstance(activity).trackEvent(new OfflineEvent("q1", System.currentTimeMillis(), "Queued", "{}"));
        waitFor("Queued uploaded", () -> uploaded("Queued"));
        // An emptied queue is saved as the JSON text "[]" under key_event_queue; a null here would
        // mean the key was never written.
        assertEquals("[]", activity.getSharedPreferences("queue_events", 0).getString("key_event_queue", null));
    }

    /** A day after the first open, reaching the country's 48h/24h revenue ratio reports custom_value1 once. */
    @Test
    public void theRevenueRatioAfterADayReportsCustomValue1Once() {
        initAndLogin();
        SharedPreferences game = activity.getSharedPreferences("game_events", 0);
        // Waiting for first_sever_time means the first upload check has run before the test
        // overwrites that key below.
        waitFor("the first upload check", () -> game.contains("first_sever_time"));
        long now = System.currentTimeMillis();
        // Server and local time are both set to now, so the SDK's timestamp matches the base used
        // for first_sever_time below.
        TimeManager.me().setServerTime(now);
        TimeManager.me().setLocalTime(TimeManager.me().getTimestamp());
        // 30 * 3600_000L is 30 hours in milliseconds, which puts the first open more than a day
        // back; the 24h and 48h revenue totals start at 0.1 each.
        game.edit().putLong("first_sever_time", now - 30 * 3600_000L).putFloat("revenue24h", 0.1f).putFloat("revenue48h", 0.1f).commit();
        // US: the ratio must reach 1.6; (0.1 + 0.1) / 0.1 gives 2
        SDKPlatform.game().logAdRevenue("{\"revenue\":0.1,\"currency\":\"USD\",\"adUnitId\":\"inter-unit-1\",\"adFormat\":\"INTER\"}");
        waitFor("custom_value1 uploaded", () -> uploaded("custom_value1"));
        // pass(1000) leaves time for a duplicate to arrive, so a count of exactly one
        // custom_value1 record shows it was reported only once.
        pass(1000);
        assertEquals(1, backend.stored("event").stream().filter(e -> "custom_value1".equals(e.getAsJsonObject().get("code").getAsString())).count());
    }
}
