/*
 * Tests the in-app update flow: an offered update is downloaded with a progress dialog and handed
 * to the package installer. Setup gives the backend an APK route that honours Range headers and
 * records the last one. It also works out the file the SDK is expected to write, named from the
 * MD5 of the download URL. startUpdate clicks through the offer dialog and, if one appears, the
 * traffic warning. One test downloads from scratch. The other pre-writes the first 5000
 * characters, so the download must resume at that offset.
 */
package com.sdk.platform.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.update.kit.InstallKit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stub.backend.Backend;

public class UpdateDownloadTest extends SdkTestBase {

    /**
     * 21 characters repeated 4000 times gives 84,000 ASCII characters, so character offsets equal
     * byte offsets for the Range arithmetic.
     */
    private static final String APK = "PK-not-really-an-apk-".repeat(4000);
    private String url;
    private File apk;
    /**
     * Holds the Range header of the most recent download request, so the resume test can check
     * where the download restarted.
     */
    private String range;

    /** The server offers version 99 with an APK that honours Range requests. */
    @Before
    public void offerUpdate() throws Exception {
        // FileProvider keeps the roots it found in a static: this test's data folder is another one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so reflection is needed to clear the provider roots left
        // over from an earlier test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every digit of the Range header is joined into one number, so an open range parses as
        // intended: bytes=5000- gives 5000, answered with 206 and the remaining 79,000 characters,
        // while bytes=0- gives a 200 with the whole body. The handler relies on a Range header
        // being present.
        backend.route("GET", "/download/game.apk", false, false, r -> {
            range = r.header("range");
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            return new Backend.Reply(from == 0 ? 200 : 206, "application/vnd.android.package-archive", APK.substring(from));
        });
        url = backend.prop("sdkHost") + "/download/game.apk";
        // The file the SDK is expected to write: the MD5 of the URL plus .apk, in the app's files
        // folder.
        apk = new File(activity.getFilesDir(), InstallKit.md5(url) + ".apk");
        // Calls the base class's one-argument offerUpdate with this URL, which is a different
        // method from this setup method.
        offerUpdate(url);
    }

    /** Start in the update dialog, past the warning when not on Wi-Fi. */
    private void startUpdate() {
        // Initialising the SDK makes it check for updates, which opens the offer dialog.
        SDKPlatform.game().initSDK(callback);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog traffic = ShadowAlertDialog.getLatestAlertDialog();
        // If no new dialog opened after the click, the latest dialog is still the offer and
        // nothing more is clicked.
        if (traffic != offer) {
            traffic.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** The APK lands in the provider's folder with its progress shown, then goes to the installer. */
    @Test
    public void updateDownloadsTheApkAndInstallsIt() throws Exception {
        startUpdate();
        waitFor("install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The progress dialog must show 100 by the time the installer is started.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI under the SDK's FileProvider authority, not a plain
        // file path.
        assertEquals(activity.getPackageName() + ".provider.PlatformProvider", install.getData().getAuthority());
    }

    /** A partly downloaded APK is continued from where it stopped. */
    @Test
    public void aPartialDownloadResumes() throws Exception {
        // Leaves a partial file of the first 5000 characters where the download is written.
        Files.write(apk.toPath(), APK.substring(0, 5000).getBytes());
        startUpdate();
        AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
        // The resume dialog's title shows that the partial file was detected.
        assertEquals(ResKit.getRString("platform_update_file_resumption"), shadowOf(resume).getTitle().toString());
        resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The continued request asked for the rest from byte 5000, and appending that 206 body
        // gives the full 84,000 characters.
        assertEquals("bytes=5000-", range);
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath())));
    }
}
