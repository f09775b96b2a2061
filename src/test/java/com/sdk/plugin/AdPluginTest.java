package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.sdk.SdkTestBase;
import com.sdk.platform.api.unity.UnityGameBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdPluginTest extends SdkTestBase {

    @Test
    public void adsLoadShowAndReportInOrder() throws Exception {
        init();
        UnityGameBridge.complianceInit();
        await("COMPLIANCE_INIT");
        UnityGameBridge.showConsentIfRequired();
        await("COMPLIANCE_CONSENT_CLOSE");
        assertFalse("outside the GDPR countries", UnityGameBridge.isGDPR());
        UnityGameBridge.login();
        await("LOGIN_SUCCESS");

        // the units of the backend's "default" configuration load once AppLovin is up
        UnityGameBridge.adUnitIdInit("{}");
        waitFor("ads loaded", () -> UnityGameBridge.isAdCanShow(1) && UnityGameBridge.isAdCanShow(2));
        assertEquals("inter-unit-1", UnityGameBridge.getAdUnitId(1));
        assertEquals("reward-unit-1", UnityGameBridge.getAdUnitId(2));
        assertEquals("banner-unit-1", UnityGameBridge.getAdUnitId(0));

        show(1, "AD_DISPLAYED_SUCCESS", "AD_REVENUE_PAID", "AD_DISMISS");
        show(2, "AD_DISPLAYED_SUCCESS", "AD_REVENUE_PAID", "AD_USER_REWARDED", "AD_DISMISS");
        show(0, "AD_LOADED_SUCCESS", "AD_REVENUE_PAID");
        waitFor("revenue reaches AppsFlyer", () -> ShadowLog.getLogsForTag("AppsFlyer").toString().contains("logAdRevenue"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("logEvent ad_impression"));

        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        UnityGameBridge.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());

        UnityGameBridge.showAdMediationDebugger();
        UnityGameBridge.changeAdRelease("release");
        results.clear();
        await("AD_LOADED_SUCCESS");
        assertEquals("inter-unit-1", UnityGameBridge.getAdUnitId(1));
    }

    /** Shows an ad: its first AD_ results are the expected ones. */
    private void show(int type, String... expected) throws Exception {
        String last = expected[expected.length - 1];
        results.clear();
        UnityGameBridge.requestLoadAd(type);
        UnityGameBridge.showAd(type);
        waitFor(last, () -> opcodes().size() >= expected.length && opcodes().get(expected.length - 1).equals(last));
        assertEquals(Arrays.asList(expected), opcodes().subList(0, expected.length));
    }

    private List<String> opcodes() {
        List<String> codes = new ArrayList<>();
        results.forEach(r -> codes.add(r.optString("opcode")));
        return codes;
    }

    private View banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) return content.getChildAt(i);
        }
        return null;
    }
}
