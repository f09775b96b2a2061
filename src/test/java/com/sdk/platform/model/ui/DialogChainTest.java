/*
 * Tests of dialog sequences: a service-centre child dialog that hides its parent and restores or
 * closes it through the title bar icons, a maintenance gateway dialog whose retry runs launch
 * again, and a splash launcher that starts the game activity and finishes. Views are looked up by
 * resource id through ResKit, and titleIcon depends on the title bar's child order.
 */
package com.sdk.platform.model.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.SplashActivity;
import com.sdk.platform.common.ResKit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogChainTest extends SdkTestBase {

    /** A child hides its parent; its title's back icon brings the parent back, its close icon closes both. */
    @Test
    public void childHidesParentBackReturnsCloseEndsTheChain() {
        init();
        SDKPlatform.game().serviceCenter();
        Dialog main = ShadowDialog.getLatestDialog();

        // my_ask_button opens the child dialog, which hides main without dismissing it.
        main.findViewById(ResKit.getId("my_ask_button")).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(main.isShowing());
        // Index 1 is the back icon: it closes the child and shows main again.
        titleIcon(ask, 1).performClick();
        assertFalse(ask.isShowing());
        assertTrue(main.isShowing());

        main.findViewById(ResKit.getId("my_ask_button")).performClick();
        // Index 2 is the close icon: it closes the child and its parent together.
        titleIcon(ask, 2).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isShowing());
    }

    /** The title bar of a TitleLayout: title, back icon, close icon. */
    private static View titleIcon(Dialog dialog, int index) {
        ViewGroup title = dialog.findViewById(ResKit.getId("title_layout"));
        // Takes the bar as the first child of title_layout and then picks the icon by position, so
        // reordering that layout would break both clicks above.
        return ((ViewGroup) title.getChildAt(0)).getChildAt(index);
    }

    /** Maintenance: the gateway dialog's retry runs launch again, which then lets init finish. */
    @Test
    public void gatewayRetryLaunchesAgain() {
        // While gateway.maintenance is true, launch leads to the maintenance AlertDialog.
        backend.set("platform", "gateway.maintenance", true);
        SDKPlatform.game().initSDK(callback);
        waitFor("maintenance dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ResKit.getRString("platform_game_maintenance"), shadowOf(dialog).getTitle().toString());
        // The flag is cleared before the retry, so the second launch succeeds, INIT arrives, and
        // launch has been called twice in all.
        backend.set("platform", "gateway.maintenance", false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("INIT");
        assertEquals(2, backend.calls("/service-user/client/launch"));
    }

    /** The oversea launcher asks the game activity to keep a splash until init. */
    @Test
    public void overseaSplashStartsTheGameWithItsSplash() {
        // setup() runs the launcher through its lifecycle, during which it starts the next
        // activity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("game.action.Main", next.getAction());
        // The PLATFORM_SPLASH extra set to true asks the game activity to keep its splash, and the
        // launcher finishes itself.
        assertTrue(next.getBooleanExtra("PLATFORM_SPLASH", false));
        assertTrue(splash.isFinishing());
    }
}
