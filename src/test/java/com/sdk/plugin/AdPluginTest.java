/*
 * Tests the ad plugin end to end through the game bridge. The units come from the backend's
 * monetization config, ad types 0, 1 and 2 map to the banner, interstitial and rewarded units, and
 * each shown ad reports results in a fixed order. Revenue also reaches Firebase and AppsFlyer,
 * which the tests read from their log tags. Other tests cover a revenue without an amount, a
 * "multiple" config with empty units, and a failed monetization request. The helpers read the
 * shared results list that the base class fills from the SDK callback. show clears that list
 * first, so only the ad being shown is counted.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.sdk.SdkTestBase;
import com.google.gson.JsonObject;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.core.Core;
import com.sdk.platform.core.PluginsMap;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.network.PlatformNetwork;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdPluginTest extends SdkTestBase {

    @Test
    public void adsLoadShowAndReportInOrder() throws Exception {
        // The SDK must be initialised, compliance set up and the player logged in before ad units
        // are requested.
        init();
        UnityGameBridge.complianceInit();
        await("COMPLIANCE_INIT");
        UnityGameBridge.showConsentIfRequired();
        await("COMPLIANCE_CONSENT_CLOSE");
        // The backend's default country is outside the GDPR countries, so consent closes without a
        // form.
        assertFalse("outside the GDPR countries", UnityGameBridge.isGDPR());
        UnityGameBridge.login();
        await("LOGIN_SUCCESS");

        // the units of the backend's "default" configuration load once AppLovin is up
        UnityGameBridge.adUnitIdInit("{}");
        // Interstitial and rewarded must both be loaded before they are shown below.
        waitFor("ads loaded", () -> UnityGameBridge.isAdCanShow(1) && UnityGameBridge.isAdCanShow(2));
        assertEquals("inter-unit-1", UnityGameBridge.getAdUnitId(1));
        assertEquals("reward-unit-1", UnityGameBridge.getAdUnitId(2));
        assertEquals("banner-unit-1", UnityGameBridge.getAdUnitId(0));

        // An interstitial reports display, revenue and dismiss in this order.
        show(1, "AD_DISPLAYED_SUCCESS", "AD_REVENUE_PAID", "AD_DISMISS");
        // A rewarded ad adds the reward between revenue and dismiss.
        show(2, "AD_DISPLAYED_SUCCESS", "AD_REVENUE_PAID", "AD_USER_REWARDED", "AD_DISMISS");
        // A banner reports a load instead of a display, and it is never dismissed.
        show(0, "AD_LOADED_SUCCESS", "AD_REVENUE_PAID");
        assertTrue("the shown banner refreshes", ShadowLog.getLogsForTag("AppLovinSdk").toString().contains("banner-unit-1 startAutoRefresh"));
        // Showing a banner also sends a banner_record event to the backend.
        waitFor("banner records", () -> backend.stored("event").toString().contains("banner_record"));
        waitFor("revenue reaches AppsFlyer", () -> ShadowLog.getLogsForTag("AppsFlyer").toString().contains("logAdRevenue"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent ad_impression"));

        // The banner view must be attached to the activity content to check its visibility.
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        UnityGameBridge.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        UnityGameBridge.showAdMediationDebugger();
        // Changing the release reloads the units; results are cleared so that the awaited load
        // comes after the change.
        UnityGameBridge.changeAdRelease("release");
        results.clear();
        await("AD_LOADED_SUCCESS");
        assertEquals("inter-unit-1", UnityGameBridge.getAdUnitId(1));
    }

    /** A revenue without an amount counts as none for Firebase: the next one still reaches its threshold. */
    @Test
    public void aRevenueWithoutAnAmountLeavesTheTotalsCounting() throws Exception {
        // The Firebase plugin is not public, so reflection reads Core's plugin map on the game
        // instance and takes the entry named Firebase.
        signedIn();
        Field plugins = Core.class.getDeclaredField("pluginsMap");
        plugins.setAccessible(true);
        Field map = PluginsMap.class.getDeclaredField("map");
        map.setAccessible(true);
        BasePlugin firebase = ((Map<String, BasePlugin>) map.get(plugins.get(SDKPlatform.game()))).get("Firebase");
        // The shared tail closes the JSON object, so "{" plus the tail is a revenue without an
        // amount field.
        String ad = "\"currency\":\"USD\",\"adUnitId\":\"banner-unit-1\",\"adFormat\":\"BANNER\"}";
        firebase.logAdRevenue("{" + ad);
        // 0.015 on its own passes the 0.01 threshold, so the event fires only if the amountless
        // revenue left the total usable.
        firebase.logAdRevenue("{\"revenue\":0.015," + ad);
        waitFor("the 0.01 threshold event", () -> ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("Total_Ads_Revenue_001"));
    }

    /** Without interstitial and rewarded units ("multiple" type) those ads are never ready and are not shown. */
    @Test
    public void withoutUnitsThoseAdsAreNeverReady() {
        // A "multiple" config whose interstitial and reward entries are empty objects, while the
        // banner unit stays configured.
        backend.set("plugin", "max.monetization_type", "multiple");
        backend.set("plugin", "max.multiple.interstitial", new JsonObject());
        backend.set("plugin", "max.multiple.reward", new JsonObject());
        signedIn();
        UnityGameBridge.adUnitIdInit("{}");
        // Waiting for the banner unit shows the config has been applied before types 1 and 2 are
        // checked.
        waitFor("the banner unit", () -> "banner-unit-1".equals(UnityGameBridge.getAdUnitId(0)));
        for (int type = 1; type <= 2; type++) {
            assertFalse(UnityGameBridge.isAdCanShow(type));
            // Showing an unready type must not load a unit; its id stays the empty string.
            UnityGameBridge.showAd(type);
            assertEquals("", UnityGameBridge.getAdUnitId(type));
        }
    }

    /** A failed monetization request with no monetization_type set leaves the ads off. */
    @Test
    public void aFailedMonetizationRequestWithoutTheSettingLeavesAdsOff() {
        // The plugin query route fails with code 500 for every call in this test.
        backend.fail("/service-app/client/plugin/query", 500, "busy", null);
        init();
        // Removing monetization_type after init leaves the SDK with no local fallback for the
        // failed request.
        PlatformNetwork.me().config().getData().remove("monetization_type");
        UnityGameBridge.complianceInit();
        await("COMPLIANCE_INIT");
        UnityGameBridge.login();
        await("LOGIN_SUCCESS");
        waitFor("the refused request", () -> backend.calls("/service-app/client/plugin/query") > 0);
        pass(500);
        // With the request refused and no setting, no banner unit is assigned.
        assertEquals("", UnityGameBridge.getAdUnitId(0));
    }

    /**
     * The consent step is skipped because these tests do not depend on it.
     */
    private void signedIn() {
        init();
        UnityGameBridge.complianceInit();
        await("COMPLIANCE_INIT");
        UnityGameBridge.login();
        await("LOGIN_SUCCESS");
    }

    /** Shows an ad: its first AD_ results are the expected ones. */
    private void show(int type, String... expected) throws Exception {
        // The wait keys on the last expected code, for example AD_DISMISS as the third result for
        // an interstitial.
        String last = expected[expected.length - 1];
        results.clear();
        UnityGameBridge.requestLoadAd(type);
        UnityGameBridge.showAd(type);
        // Waiting until the result at the last expected position matches lets the full prefix be
        // compared once. Results arriving afterwards, such as banner refreshes, are ignored.
        waitFor(last, () -> opcodes().size() >= expected.length && opcodes().get(expected.length - 1).equals(last));
        assertEquals(Arrays.asList(expected), opcodes().subList(0, expected.length));
    }

    private List<String> opcodes() {
        List<String> codes = new ArrayList<>();
        // optString yields an empty string for a result without an opcode, so such a result never
        // matches an expected code.
        results.forEach(r -> codes.add(r.optString("opcode")));
        return codes;
    }

    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content view are searched, and null is returned when no
        // MaxAdView is attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) return content.getChildAt(i);
        }
        return null;
    }
}
