/*
 * Checks that the test activity is a UnityActivity and that initSDK, with the callback set first,
 * reports an INIT event.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityGameBridge;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void launcherStartsTheGameAndInitReportsInit() throws Exception {
        assertTrue(activity instanceof UnityActivity);
        UnityGameBridge.setCallback(callback);
        UnityGameBridge.initSDK();
        JSONObject init = await("INIT");
        JSONObject data = init.getJSONObject("data");
        // The expected host is read from the backend's own platform data, so the check follows
        // whatever commonHost the gateway config holds rather than a fixed string.
        assertEquals(backend.data("platform").getAsJsonObject("gateway").get("commonHost").getAsString(), data.getString("commonHost"));
    }
}
