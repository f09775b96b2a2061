/*
 * Checks that game events, ad revenue, exceptions and logs reach the Firebase, Crashlytics and
 * AppsFlyer plugins, and that the invite shares a link. The attribution plugins write each call to
 * a log tag, which the test reads through ShadowLog. It starts from a logged-in player whose
 * organic install event has reached the backend. It then decodes the shared invite link to check
 * that the inner link carries the player's device id.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.SysKit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AttributionTest extends SdkTestBase {

    @Test
    public void eventsReachFirebaseAndAppsFlyerAndInviteSharesTheLink() throws Exception {
        initAndLogin();
        // The organic install event shows that attribution has started before any events are sent.
        waitFor("organic install", () -> backend.stored("event").toString().contains("\"organic\""));

        UnityGameBridge.tripartiteEvent("stage_clear", "{\"stage\":3}");
        // A 0.02 revenue produces an ad_impression and crosses the 0.01 total threshold in
        // Firebase.
        SDKPlatform.game().logAdRevenue("{\"revenue\":0.02,\"currency\":\"USD\",\"networkName\":\"AppLovin\","
                + "\"mediation\":\"appLovin\",\"adUnitId\":\"inter-unit-1\",\"adFormat\":\"Interstitial\"}");
        SDKPlatform.game().recordException2Plugin(new IllegalStateException("broken save"));
        SDKPlatform.game().recordLog2Plugin("loading stage 3");
        // The Firebase and Crashlytics logs are read without waiting, so those calls must be
        // logged by the time they return; AppsFlyer is waited for below.
        String firebase = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(firebase.contains("logEvent stage_clear"));
        assertTrue(firebase.contains("logEvent ad_impression"));
        assertTrue(firebase.contains("logEvent Total_Ads_Revenue_001"));
        String crashlytics = ShadowLog.getLogsForTag("FirebaseCrashlytics").toString();
        assertTrue(crashlytics.contains("broken save") && crashlytics.contains("log loading stage 3"));
        waitFor("AppsFlyer", () -> ShadowLog.getLogsForTag("AppsFlyer").toString().contains("logEvent ad_revenue_to_af3"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").toString().contains("logEvent stage_clear"));

        waitFor("invite link", UnityGameBridge::inviteAvailable);
        UnityGameBridge.invite();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent, whose text extra holds the link.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link's last path segment is URL-safe Base64 of the inner link.
        String oneLink = new String(Base64.getUrlDecoder().decode(link.substring(link.lastIndexOf('/') + 1)), StandardCharsets.UTF_8);
        // The inner link names the current device as the referrer.
        assertEquals(SysKit.me().deviceId(), Uri.parse(oneLink).getQueryParameter("af_referrer_customer_id"));
        assertTrue(oneLink, Uri.parse(oneLink).getPath().endsWith("/inv1"));
    }
}
