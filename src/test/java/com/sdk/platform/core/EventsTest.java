package com.sdk.platform.core;

import com.google.gson.JsonElement;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;

import org.junit.Test;

public class EventsTest extends SdkTestBase {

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
        backend.fail("/service-log/client/event", 500, "busy", null);
        SDKPlatform.game().biEvent("First", "{}");
        waitFor("a refused upload", () -> backend.calls("/service-log/client/event") > 0);
        backend.reset();
        SDKPlatform.game().biEvent("Second", "{}");
        waitFor("both uploaded", () -> uploaded("First") && uploaded("Second"));
    }

    @Test
    public void countersFireTheirEventAtTheLaunchAndBuiltInThresholds() {
        init();
        SDKPlatform.game().adIpu();
        SDKPlatform.game().levelUp(10);
        for (int i = 0; i < 8; i++) SDKPlatform.game().playOnce();
        waitFor("threshold events uploaded", () -> uploaded("s_24h_ipu_1") && uploaded("level_10_24h") && uploaded("game_end_8_24h"));
    }
}
