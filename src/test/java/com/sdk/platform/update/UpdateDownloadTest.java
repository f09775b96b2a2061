package com.sdk.platform.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.update.kit.InstallKit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.backend.Backend;

public class UpdateDownloadTest extends SdkTestBase {

    private static final String APK = "PK-not-really-an-apk-".repeat(4000);

    /** A newer version on the server: the update dialog downloads the APK into the provider's folder and installs it. */
    @Test
    public void updateDownloadsTheApkAndInstallsIt() throws Exception {
        backend.route("GET", "/download/game.apk", false, false,
                r -> new Backend.Reply(200, "application/vnd.android.package-archive", APK));
        String url = backend.prop("sdkHost") + "/download/game.apk";
        JsonObject update = new JsonObject();
        update.addProperty("updateId", 1);
        update.addProperty("versionName", "2.0");
        update.addProperty("versionCode", 99);
        update.addProperty("updateMsg", "A new version");
        update.addProperty("forceUpdate", false);
        update.addProperty("storeUpdate", false);
        update.addProperty("downloadUrl", url);
        backend.set("platform", "update", update);

        SDKPlatform.game().initSDK(callback);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog traffic = ShadowAlertDialog.getLatestAlertDialog();
        if (traffic != offer) { // not on Wi-Fi: the traffic warning comes first
            traffic.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }

        waitFor("install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        File apk = new File(activity.getFilesDir(), InstallKit.md5(url) + ".apk");
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getPackageName() + ".provider.PlatformProvider", install.getData().getAuthority());
    }
}
