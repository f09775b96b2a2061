/*
 * Tests of the game session through SDKPlatform.game(). They cover server and role lists, the role
 * start, create, update and new-day reports, a retry after a failed call, the heartbeat and a
 * kick-out reply, init on reconnect, the ip-change ad flag, loss of the network, and killing the
 * process. Callback results are collected by await under names such as SERVERS and ROLES.
 * Server-side effects are checked by counting or reading the backend's stored records. The
 * heartbeat is driven by running OnlineManager's private runnable directly instead of waiting for
 * its scheduler.
 */
package com.sdk.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Process;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.NetworkKit;
import com.sdk.platform.model.manager.OnlineManager;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.PlatformNetwork;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

public class GameSessionTest extends SdkTestBase {

    /**
     * Path prefix of the user service, shared by the failure rules set below.
     */
    private static final String USER = "/service-user/client";

    @Test
    public void serversRolesAndANewRoleReachTheGameAndTheServer() throws Exception {
        initAndLogin();
        SDKPlatform.game().servers();
        JSONArray servers = await("SERVERS").getJSONArray("data");
        assertEquals(2, servers.length());

        // Called with true here, gameStarted leads to exactly one role-start and one role-create
        // record for role r1 at level 3.
        SDKPlatform.game().gameStarted(true, 1, "S1 Dawn", "r1", "Hero", "warrior", 1, 3, "g1", "Guild", 100, 2, "1500", "1700000000", "{}");
        waitFor("role start and create", () -> backend.count("role-start") == 1 && backend.count("role-create") == 1);
        SDKPlatform.game().roles();
        JSONArray roles = await("ROLES").getJSONArray("data");
        assertEquals("r1", roles.getJSONObject(0).getString("roleId"));

        // The level set here, 4, is the one carried by the role-start sent on pause.
        SDKPlatform.game().roleUpdate("Hero", "warrior", 1, 4, "g1", "Guild", 100, 2, "1600", "{}");
        SDKPlatform.game().launchNewDay();
        waitFor("new day", () -> backend.count("launch-new-day") == 1);
        // Pausing sends a second role-start, which sits at index 1 of the stored list.
        game.pause();
        waitFor("role start on pause", () -> backend.count("role-start") == 2);
        assertEquals(4, backend.stored("role-start").get(1).getAsJsonObject().get("roleLevel").getAsInt());
    }

    @Test
    public void aFailedCallOffersARetryThatCallsAgain() {
        init();
        // Code 5 with the message "servers are busy" makes the SDK show an AlertDialog carrying
        // that message.
        backend.fail(USER + "/servers", 5, "servers are busy", null);
        SDKPlatform.game().servers();
        AlertDialog dialog = shown(AlertDialog.class);
        assertEquals("servers are busy", String.valueOf(shadowOf(dialog).getMessage()));
        backend.reset();
        // After the reset, the positive button repeats the servers call, which now succeeds and
        // posts SERVERS.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("SERVERS");
    }

    /** One tick of the heartbeat that login() starts (its scheduler waits a real minute first). */
    private static void heartbeat() throws Exception {
        // Reads Core's private onlineManager from the live game object, then that manager's
        // private runnable, and runs it once on the test thread.
        Field manager = Core.class.getDeclaredField("onlineManager");
        manager.setAccessible(true);
        Field tick = OnlineManager.class.getDeclaredField("runnable");
        tick.setAccessible(true);
        ((Runnable) tick.get(manager.get(SDKPlatform.game()))).run();
    }

    @Test
    public void theHeartbeatAndTagsRunAndAKillAnswerShowsItsDialog() throws Exception {
        initAndLogin();
        // Waiting for media_label among the client tags confirms that the tag reply has come back
        // before the heartbeat is driven.
        waitFor("client tags", () -> SDKPlatform.game().getClientTags().contains("media_label"));
        heartbeat();
        waitFor("heartbeat", () -> backend.count("online") == 1);
        // A successful heartbeat leaves a positive sync time.
        assertTrue(SDKPlatform.game().getSyncTime() > 0);

        // Code 100 on role/online is the kick-out reply, so the next heartbeat shows a MsgDialog
        // with the server's message.
        backend.fail(USER + "/role/online", 100, "Your account signed in on another device.", null);
        heartbeat();
        MsgDialog kill = shown(MsgDialog.class);
        assertTrue(texts(kill.getWindow().getDecorView()).contains("Your account signed in on another device."));
    }

    @Test
    public void networkReconnectInitialisesAfterAFailedStart() {
        // With launch failing, init cannot finish; pass(1000) gives the attempt time to run, and
        // Core.ok stays false.
        backend.fail(USER + "/launch", 500, "down", null);
        SDKPlatform.game().initSDK(callback);
        pass(1000);
        assertEquals(false, Core.ok);
        backend.reset();
        // Clearing the results drops anything left from the failed start, so await sees only the
        // INIT from the reconnect.
        results.clear();
        SDKPlatform.game().networkReConnect();
        await("INIT");
        assertTrue(Core.ok);
    }

    @Test
    public void anIpChangeReplyDecidesWhetherAdsAreNormal() {
        init();
        PlatformConfig config = PlatformNetwork.me().config();
        assertTrue(config.isNormalAd());
        backend.set("platform", "isNormalAd", false);
        // The config object read before the call is the one checked afterwards, so the ip-change
        // reply must update it in place.
        SDKPlatform.game().ipChange();
        waitFor("isNormalAd from the ip-change reply", () -> !config.isNormalAd());
    }

    /** Losing the last network is recorded as no network. */
    @Test
    public void losingTheLastNetworkIsRecordedAsNone() {
        init();
        ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Type 1 is set first, so a drop to 0 shows that onLost changed it.
        NetworkKit.instance().setCurrentNetType(1);
        // The default network is marked inactive before every registered callback is told that
        // network 1 was lost, so the loss is of the last network.
        connectivity.setDefaultNetworkActive(false);
        for (ConnectivityManager.NetworkCallback c : connectivity.getNetworkCallbacks()) c.onLost(ShadowNetwork.newInstance(1));
        assertEquals(0, NetworkKit.instance().getCurrentNetType());
    }

    @Test
    public void killGameKillsTheProcess() {
        // ShadowProcess records the kill instead of ending the test JVM.
        SDKPlatform.game().killGame();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
