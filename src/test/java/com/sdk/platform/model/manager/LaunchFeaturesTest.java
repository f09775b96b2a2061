package com.sdk.platform.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.model.ui.NoTitleWebDialog;
import com.sdk.platform.network.PlatformNetwork;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class LaunchFeaturesTest extends SdkTestBase {

    private GameInterface game;

    /** Signed in, with a role of level 2 on server 1. */
    private void playing() {
        initAndLogin();
        game = SDKPlatform.game();
        game.gameStarted(false, 1, "S1 Dawn", "r1", "Hero", "warrior", 0, 2, "", "", 0, 0, "0", "0", "");
        idle();
    }

    private List<Boolean> available() {
        return Arrays.asList(game.serviceCenterAvailable(), game.shareAvailable(), game.cdKeyAvailable(), game.placardAvailable());
    }

    /** The launch reply's ban flags turn the service centre, share, CD key and notices off. */
    @Test
    public void banFlagsSwitchTheFunctions() {
        playing();
        waitFor("placard", game::placardAvailable);
        assertEquals(Arrays.asList(true, true, true, true), available());
        JsonObject ban = new JsonObject();
        for (String flag : new String[]{"banService", "banShare", "banCdKey", "banNotice"}) ban.addProperty(flag, true);
        backend.set("platform", "banAvailable", ban);
        game.initSDK(callback);
        await("INIT");
        assertEquals(Arrays.asList(false, false, false, false), available());
    }

    /**
     * The notice opens the server's placard page; a platform address ending in a bare "?" loads in
     * it, and a link that no app opens leaves the notice up.
     */
    @Test
    public void placardOpensTheServersPage() {
        init();
        game = SDKPlatform.game();
        waitFor("placard", game::placardAvailable);
        game.placard();
        NoTitleWebDialog placard = (NoTitleWebDialog) ShadowDialog.getLatestDialog();
        WebView web = find(placard.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/service-operate/client/placard/view?id=7"));
        placard.loadUrl(PlatformNetwork.me().host() + "/service-operate/client/placard/view?");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/placard/view?"));
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open");
        assertTrue(placard.isShowing());
    }

    /** isAdCanShow with a position answers what the ad plugin says for it. */
    @Test
    public void adCanShowAtAPositionFollowsThePlugin() {
        playing();
        game.adUnitIdInit("{}");
        waitFor("rewarded ad loaded", () -> game.isAdCanShow(2));
        assertTrue(game.isAdCanShow(2, "shop"));
        game.showAd(2, "shop"); // the shown ad is used up until the next one loads
        assertFalse(game.isAdCanShow(2, "shop"));
    }
}
