/*
 * Checks the consent flow for a player in a GDPR country whose config enables the consent form.
 * After compliance init reports GDPR, showing consent must end with a close result and a
 * cmp_consent_status event at the backend. Every such event must carry point 2 and is_gdpr true.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.sdk.SdkTestBase;
import com.sdk.platform.api.unity.UnityGameBridge;

import org.json.JSONObject;
import org.junit.Test;

public class ConsentTest extends SdkTestBase {

    @Test
    public void gdprPlayerSeesTheConsentFormAndItsCloseIsReported() throws Exception {
        // The country and the custom flag together put the player in the consent path.
        backend.set("platform", "country", "DE");
        backend.set("platform", "customConfig.AndroidHaveCMP", true);
        init();
        UnityGameBridge.complianceInit();
        await("COMPLIANCE_INIT");
        assertTrue(UnityGameBridge.isGDPR());

        UnityGameBridge.showConsentIfRequired();
        await("COMPLIANCE_CONSENT_CLOSE");
        waitFor("consent status", () -> backend.stored("event").toString().contains("cmp_consent_status"));
        // Every cmp_consent_status event is checked, not only the first one found.
        for (JsonElement e : backend.stored("event")) {
            if ("cmp_consent_status".equals(e.getAsJsonObject().get("code").getAsString())) {
                JSONObject status = new JSONObject(e.getAsJsonObject().get("extent").getAsString());
                assertEquals(2, status.getInt("point"));
                assertTrue(status.getBoolean("is_gdpr"));
            }
        }
        // Opening the form for an existing user must run through the main looper without an error.
        UnityGameBridge.showCmpForExistingUser();
        idle();
    }
}
