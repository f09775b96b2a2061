/*
 * Exercises the SDK's A/B toggles against the backend's ab config: init and async init, rule
 * matching by user attributes, split variations, prerequisites, disabled toggles, syncing and the
 * sample-hit upload. Each test calls init, then abTestInit or abTestInitAsync, and awaits a
 * successful AB_TEST_INIT before reading toggles. abUserWith sets one user attribute at a time.
 * abToggleDetail returns JSON with value, hit, reason and variationIndex, which the tests read
 * back after each change.
 */
package com.sdk.platform.ab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.core.Core;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.network.PingPlatform;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbTest extends SdkTestBase {

    /**
     * Parses the JSON string abToggleDetail returns for the key.
     */
    private static JSONObject detail(String key) throws Exception {
        return new JSONObject(SDKPlatform.game().abToggleDetail(key));
    }

    private void assertInit() throws Exception {
        // Awaits the init event and requires its isSuccess flag to be true.
        assertTrue(await("AB_TEST_INIT").getJSONObject("data").getBoolean("isSuccess"));
    }

    @Test
    public void conditionTypesSegmentAndDisabledToggle() throws Exception {
        init();
        GameInterface sdk = SDKPlatform.game();
        sdk.abTestInit(5000);
        assertInit();
        // Rules of cond_demo in order: country (string), level (number), app_version (semver),
        // signup (datetime), user in segment vip (vip_level >= 3); else "none". A missing or
        // non-matching attribute leaves the earlier answer, a matching one takes its rule.
        JSONObject none = detail("cond_demo");
        assertEquals("none", none.getString("value"));
        assertFalse(none.getBoolean("hit"));
        String[][] steps = {{"vip_level", "2", "none"}, {"vip_level", "5", "segment"},
                {"signup", "1700000000", "segment"}, {"signup", "1500000000", "datetime"},
                {"app_version", "1.9.0", "datetime"}, {"app_version", "2.1.0", "semver"},
                {"level", "5", "semver"}, {"level", "12", "number"},
                {"country", "FR", "number"}, {"country", "US", "string"}};
        // Attributes accumulate on the same user: each step adds one and checks the value, and hit
        // is true exactly when the value isn't none. For example, vip_level 2 leaves none, 5 puts
        // the user in segment vip, and country US finally matches the first rule, string.
        for (String[] step : steps) {
            sdk.abUserWith(step[0], step[1]);
            JSONObject d = detail("cond_demo");
            assertEquals(step[0] + "=" + step[1], step[2], d.getString("value"));
            assertEquals(!"none".equals(step[2]), d.getBoolean("hit"));
        }
        // abToggleState is true for the hit cond_demo and false for the disabled old_feature.
        assertTrue(sdk.abToggleState("cond_demo"));
        assertFalse(sdk.abToggleState("old_feature"));
        JSONObject disabled = detail("old_feature");
        assertEquals("Toggle disabled", disabled.getString("reason"));
        assertFalse(disabled.getBoolean("hit"));
    }

    /** A missing toggle and one that is not hit (disabled) give the caller's default, whatever its type. */
    @Test
    public void typedValuesOfAMissAreTheDefaults() throws Exception {
        init();
        SDKPlatform.game().abTestInit(5000);
        assertInit();
        // The client in Core's private fpClient field is read by reflection so its typed value
        // methods can be called directly with a fresh user.
        Field client = Core.class.getDeclaredField("fpClient");
        client.setAccessible(true);
        ABProbe probe = (ABProbe) client.get(SDKPlatform.game());
        FPUser user = new FPUser("u1");
        for (String key : new String[]{"no_such_toggle", "old_feature"}) {
            assertTrue(key, probe.booleanValue(key, user, true));
            assertEquals(key, 7, probe.numberValue(key, user, 7), 0);
            assertEquals(key, "d", probe.stringValue(key, user, "d"));
            assertEquals(key, "j", probe.jsonValue(key, user, "j"));
        }
    }

    @Test
    public void asyncInitSplitAndPrerequisite() throws Exception {
        init();
        GameInterface sdk = SDKPlatform.game();
        sdk.abTestInitAsync(5000);
        assertInit();
        // child depends on a prerequisite that is only met with country US, so it gives off before
        // and on after.
        assertEquals("off", detail("child").getString("value"));
        sdk.abUserWith("country", "US");
        assertEquals("on", detail("child").getString("value"));

        // split_demo: users whose uid starts with "u" are split 50/50 into A and B by uid.
        int a = 0;
        // Uids u0 to u199 all hit, and the variation index picks the letter, 0 giving A and 1
        // giving B. The count of A must stay strictly between 70 and 130, a band around 100 for a
        // 50/50 split.
        for (int i = 0; i < 200; i++) {
            sdk.abUserWith("uid", "u" + i);
            JSONObject d = detail("split_demo");
            assertTrue(d.getBoolean("hit"));
            assertEquals(d.getString("value"), "AB".substring(d.getInt("variationIndex"), d.getInt("variationIndex") + 1));
            a += d.getInt("variationIndex") == 0 ? 1 : 0;
        }
        assertTrue("A got " + a + " of 200", a > 70 && a < 130);
        // x1 doesn't start with u, so split_demo is not hit.
        sdk.abUserWith("uid", "x1");
        assertFalse(detail("split_demo").getBoolean("hit"));
    }

    @Test
    public void syncPicksUpServerChangeFunctionOffAndSampleHit() throws Exception {
        init();
        GameInterface sdk = SDKPlatform.game();
        // functionOff answers before abTestInit: share is off and cdKey is not.
        assertTrue(sdk.functionOff("share"));
        assertFalse(sdk.functionOff("cdKey"));
        sdk.abTestInit(5000);
        assertInit();
        assertFalse(sdk.abToggleState("old_feature"));
        // Enabling old_feature on the backend only takes effect after abSyncNow, and waitFor
        // covers the sync's delay.
        backend.set("ab", "toggles.old_feature.enabled", true);
        sdk.abSyncNow();
        waitFor("the synced toggle", () -> sdk.abToggleState("old_feature"));

        // This machine has no ping command: PingPlatform would keep uploads off.
        PingPlatform ping = NetPlatform.me().pingPlatform;
        // Stopping PingPlatform before its networkAvailable flag is set by reflection keeps the
        // upload gate under the test's control.
        ping.onDestroy();
        Field available = PingPlatform.class.getDeclaredField("networkAvailable");
        available.setAccessible(true);
        // a hit that an earlier session stored and did not send
        activity.getSharedPreferences("ab_events", 0).edit().putString("ab_events", "[{\"sampleName\":\"earlier\"}]").commit();
        // Reading the now-enabled old_feature records a hit while the network is still flagged
        // off, so it waits with the earlier stored one.
        JSONObject d = detail("old_feature");
        assertTrue(d.getBoolean("hit"));
        available.set(ping, true);
        // Once networkAvailable is true, both the earlier hit and the new one reach the backend,
        // two sample-hit records in all.
        waitFor("both sample-hits", () -> backend.count("sample-hit") == 2);
        List<String> names = new ArrayList<>();
        backend.stored("sample-hit").forEach(h -> names.add(h.getAsJsonObject().get("sampleName").getAsString()));
        assertTrue(names.toString(), names.containsAll(Arrays.asList("earlier", "old_feature")));
    }
}
