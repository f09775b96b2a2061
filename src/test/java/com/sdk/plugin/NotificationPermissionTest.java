/*
 * Checks the notification permission flow after a denial. The denial is reported to the game, and
 * going to settings becomes enabled. The dialog overload shows the given button texts, and its
 * positive button opens a system settings screen for a result. hasNotificationPermission reflects
 * the granted state once the permission is granted.
 */
package com.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.sdk.platform.api.unity.UnityGameBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class NotificationPermissionTest extends PushTestBase {

    @Test
    public void deniedForGoodTheDialogsConfirmOpensTheSettings() throws Exception {
        init();
        assertFalse(UnityGameBridge.hasNotificationPermission());
        UnityGameBridge.requestNotificationPermission();
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        // The denial is delivered straight to the activity with request code 1979, without showing
        // the system prompt.
        activity.onRequestPermissionsResult(1979, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(await("NOTIFICATION_PERMISSION").getJSONObject("data").getBoolean("permission"));
        // A denial turns on the option to send the player to the settings.
        assertTrue(UnityGameBridge.isGotoSettingEnabled());

        UnityGameBridge.requestNotificationPermission("Stay in touch", "Turn notifications on", "Settings", "Later", "tip");
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive and negative buttons use the texts passed to the overload.
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen is started for a result with request code 1949, and its action is
        // one of the system settings actions.
        assertEquals(1949, settings.requestCode);
        assertTrue(settings.intent.getAction(), settings.intent.getAction().startsWith("android.settings."));
        assertTrue(await("NOTIFICATION_SETTING").getJSONObject("data").getBoolean("permission"));

        // hasNotificationPermission reads the live permission state, so it turns true once the
        // permission is granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(UnityGameBridge.hasNotificationPermission());
    }
}
