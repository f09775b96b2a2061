/*
 * Tests of operations features reached through SDKPlatform.game(). They cover CD-key redemption in
 * its dialog, sharing a screenshot with the configured QR code, Facebook friends authorisation,
 * feedback and star ratings, and small actions such as a Meta page, toasts, review flows, terms
 * and the exit prompt. Each test starts from init or initAndLogin, clicks through dialogs using
 * views found with find, and checks toasts, started intents, callback messages or the backend's
 * stored records.
 */
package com.sdk.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.TermsCode;
import com.sdk.platform.model.ui.CdKeyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class OperationsTest extends SdkTestBase {


    /**
     * Fills the dialog's EditText with the code and clicks its Button, the way a player submits a
     * key.
     */
    private void redeem(Dialog dialog, String code) {
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
    }

    @Test
    public void aCdKeyIsRedeemedOnceAndShortOrUsedCodesAreRefused() {
        initAndLogin();
        // Before any role has started, cdKey only shows the "Not Available" toast.
        SDKPlatform.game().cdKey();
        assertEquals("Not Available", ShadowToast.getTextOfLatestToast());
        SDKPlatform.game().gameStarted(false, 1, "S1 Dawn", "r1", "Hero", "warrior", 1, 3, "g1", "Guild", 100, 2, "1500", "1700000000", "{}");
        SDKPlatform.game().cdKey();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CdKeyDialog);

        // The three-letter code gets the "Please enter a code" toast.
        redeem(dialog, "abc");
        assertEquals("Please enter a code", ShadowToast.getTextOfLatestToast());
        redeem(dialog, "welcome2025");
        // waitFor covers the asynchronous reply, after which the dialog is closed.
        waitFor("redeemed", () -> !dialog.isShowing());
        assertEquals("Code redeemed", ShadowToast.getTextOfLatestToast());

        SDKPlatform.game().cdKey();
        Dialog again = ShadowDialog.getLatestDialog();
        // The same code in upper case is refused as already redeemed, so the match ignores case
        // here, and the dialog stays open for another try.
        redeem(again, "WELCOME2025");
        waitFor("refused", () -> "code already redeemed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
    }

    @Test
    public void shareStampsTheQrCodeAndOpensTheChooserWithTheProvidersUri() throws Exception {
        ByteArrayOutputStream qr = new ByteArrayOutputStream();
        // An 8x8 PNG is hex-encoded at two lowercase digits per byte and set as
        // sdkSetting.shareQrCode before init, so the launch reply carries it.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, qr);
        StringBuilder hex = new StringBuilder();
        for (byte b : qr.toByteArray()) hex.append(String.format("%02x", b));
        backend.set("platform", "sdkSetting.shareQrCode", hex.toString());
        init();
        // A 64x64 screenshot is written to the app's external files directory for share to read.
        File shot = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SDKPlatform.game().share("Join me", "A great game", shot.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri comes from the PlatformProvider authority and does not name shot.png, so
        // the shared image is a new stamped file rather than the original.
        assertEquals("com.sdk.channel.provider.PlatformProvider", image.getAuthority());
        assertFalse(image.getPath().endsWith("/shot.png"));
    }

    @Test
    public void friendsReportTheFacebookUserAndTokenEncoded() throws Exception {
        init();
        assertFalse(SDKPlatform.game().friendsAuthorised());
        SDKPlatform.game().friends();
        // Friends are not authorised yet, so the call first asks with an AlertDialog, and
        // accepting it completes authorisation and posts FRIENDS.
        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String data = await("FRIENDS").getString("data");
        // data holds URL-safe Base64 of a UTF-8 JSON object containing gameId and token.
        JSONObject friends = new JSONObject(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8));
        assertEquals(1001, friends.getInt("gameId"));
        assertFalse(friends.getString("token").isEmpty());
        assertTrue(SDKPlatform.game().friendsAuthorised());
    }

    @Test
    public void feedbackAndItsStarsReachTheServer() throws Exception {
        initAndLogin();
        SDKPlatform.game().feedback("report", "{\"content\":\"cheater\",\"senderServerId\":1,\"senderRoleId\":\"r2\",\"senderRoleName\":\"Bad\",\"senderLevel\":\"3\",\"senderVipLevel\":\"0\"}");
        await("FEEDBACK");
        assertEquals("cheater", backend.stored("feedback-chat").get(0).getAsJsonObject().get("content").getAsString());
        SDKPlatform.game().feedbackStar("great game", 5);
        // No callback is awaited for the stars, so the test waits for the feedback-create record
        // instead.
        waitFor("stars stored", () -> backend.count("feedback-create") == 1);
        assertEquals(5, backend.stored("feedback-create").get(0).getAsJsonObject().get("star").getAsInt());
    }

    @Test
    public void pagesAndSmallActionsOpenWhatTheyName() {
        init();
        SDKPlatform.game().showMetaPage("12345");
        assertEquals(Uri.parse("fb://page/12345"), shadowOf(activity).getNextStartedActivity().getData());

        SDKPlatform.game().showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        SDKPlatform.game().requestReview();
        // requestReview and showRateUsPage each run the review flow once, adding one ReviewManager
        // log line each, hence the counts 1 and then 2.
        waitFor("review flow", () -> ShadowLog.getLogsForTag("ReviewManager").size() == 1);
        SDKPlatform.game().showRateUsPage();
        waitFor("review flow of the rate-us page", () -> ShadowLog.getLogsForTag("ReviewManager").size() == 2);

        SDKPlatform.game().showTerms(TermsCode.PRIVACY_POLICY);
        shown(Dialog.class);

        SDKPlatform.game().exitGame();
        // exitGame asks for confirmation in a dialog rather than leaving at once.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Do you want to leave the game?"));
    }
}
