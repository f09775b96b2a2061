/*
 * Drives the SDK's account flows against the test backend: guest, Google and Facebook logins,
 * binding a guest to Google, the two-step delete, the verify outcomes, and the refusals and
 * cancels. Each test starts the SDK and calls the game interface. It then answers the dialogs that
 * appear by pressing buttons found by their resource text. Finally it awaits the callback event or
 * checks the accounts the backend holds. The sign-in sheets and the banner are answered through
 * the helpers of OverseasTestBase, so each test must take the dialogs in the exact order the SDK
 * shows them.
 */
package com.sdk.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.sdk.overseas.dialog.BannerDialog;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.dialog.DeleteDialog;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.ui.MsgDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

public class AccountTest extends OverseasTestBase {

    /**
     * Returns the token of the first backend account with the given open type, or null when none
     * matches. The tests compare it with the token a login reported.
     */
    private String token(String openType) {
        for (Backend.Account a : backend.accounts()) {
            if (a.openType.equals(openType)) return a.token;
        }
        return null;
    }

    /** Guest first; after logout the dialog asks: an unknown Google account registers, a known Facebook one logs in. */
    @Test
    public void guestGoogleAndFacebookLogIn() throws Exception {
        String guest = initAndLogin().getJSONObject("data").getString("token");
        assertEquals(token("GUEST"), guest);

        // Logout is awaited before the next login so that login starts without a session and shows
        // the login dialog rather than reusing the guest.
        SDKPlatform.game().logout();
        await("LOGOUT");
        SDKPlatform.game().login();
        press(shown(LoginMainDialog.class), ResKit.getRString("login_google"));
        continueSignIn();
        // Pressing new game is the registration path for a Google account the backend doesn't know
        // yet, and another sheet follows it, so continueSignIn runs a second time.
        press(shown(MsgDialog.class), ResKit.getRString("login_new_game"));
        continueSignIn();
        String google = passBanner().getJSONObject("data").getString("token");
        assertEquals(token("GOOGLE"), google);

        // Registering the Facebook account on the backend first makes it known, so this login goes
        // from the sheet straight to the banner without the new-game question.
        backend.account("FACEBOOK", "10000000000001");
        SDKPlatform.game().logout();
        await("LOGOUT");
        SDKPlatform.game().login();
        press(shown(LoginMainDialog.class), ResKit.getRString("login_facebook"));
        continueSignIn();
        String facebook = passBanner().getJSONObject("data").getString("token");
        assertEquals(token("FACEBOOK"), facebook);
    }

    @Test
    public void guestBindsGoogle() throws Exception {
        initAndLogin();
        assertTrue(SDKPlatform.game().bindAvailable());
        SDKPlatform.game().bind();
        press(shown(BindDialog.class), ResKit.getRString("login_google"));
        continueSignIn(); // the confirm dialog
        // The second sheet is the sign-in itself; after it the BIND event carries the provider
        // name as its data.
        continueSignIn();
        assertEquals("GOOGLE", await("BIND").getString("data"));
        // The bind changes the single account in place, so the first account's open type becomes
        // GOOGLE, and a bound account offers no further bind.
        assertEquals("GOOGLE", backend.accounts().get(0).openType);
        assertFalse(SDKPlatform.game().bindAvailable());
    }

    @Test
    public void deleteAsksTwiceDeletesAndLogsOut() {
        initAndLogin();
        SDKPlatform.game().del();
        DeleteDialog dialog = shown(DeleteDialog.class);
        press(dialog, ResKit.getRString("platform_ok"));
        // The first OK only asks again, so the single account is still on the backend at this
        // point.
        assertEquals(1, backend.accounts().size());
        // The second OK on the same dialog deletes the account and logs out, leaving an empty SDK
        // user id.
        press(dialog, ResKit.getRString("platform_ok"));
        await("LOGOUT");
        assertTrue(backend.accounts().isEmpty());
        assertEquals("", SDKPlatform.game().getSdkUserID());
    }

    /** A login of the saved session, or of a guest from the login dialog; returns the positive button of verify's dialog. */
    private String verifyAnswer() {
        SDKPlatform.game().login();
        // Waits for the first non-AlertDialog the login shows, which is either the login dialog or
        // the banner. AlertDialogs are excluded so a sign-in or verify dialog is not taken for it.
        waitFor("a login", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Only a login without a saved session shows LoginMainDialog; pressing guest there also
        // leads to the banner.
        if (ShadowDialog.getLatestDialog() instanceof LoginMainDialog) {
            press(ShadowDialog.getLatestDialog(), ResKit.getRString("login_guest"));
        }
        shown(BannerDialog.class);
        // Two seconds let the banner confirm itself. Verify's answer then appears as an
        // AlertDialog whose positive button label tells which outcome came back.
        advance(2000);
        return shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    /** Maintenance (3), pre-register (4) and ban (1) refuse with their dialogs; activation (2) takes a code of 6 or more. */
    @Test
    public void verifyOutcomesShowTheirDialogs() {
        initAndConsent();
        // The guest account for this device is created up front so every later login verifies it,
        // and its fields activateCode and banned steer the outcome.
        Backend.Account a = backend.account("GUEST", SysKit.me().deviceId());
        backend.set("platform", "gateway.maintenance", true);
        assertEquals(ResKit.getRString("platform_continue"), verifyAnswer());
        await("LOGIN_FAILED");
        // Each flag is switched back off before the next case, so only one refusal is active at a
        // time.
        backend.set("platform", "gateway.maintenance", false);
        backend.set("platform", "gateway.appPreregister", true);
        assertEquals(ResKit.getRString("platform_exit"), verifyAnswer());
        await("LOGIN_FAILED");
        backend.set("platform", "gateway.appPreregister", false);
        a.activateCode = "ABC123";
        assertEquals(ResKit.getRString("platform_ok"), verifyAnswer());
        AlertDialog activate = shown(AlertDialog.class);
        EditText code = (EditText) find(activate.getWindow().getDecorView(), v -> v instanceof EditText);
        // ABC12 is one character short, so the positive button only raises the format toast.
        // ABC123 then matches the account's code and the login succeeds.
        code.setText("ABC12");
        activate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ResKit.getRString("platform_activate_format_error"), ShadowToast.getTextOfLatestToast());
        code.setText("ABC123");
        activate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("LOGIN_SUCCESS");
        // After a successful login, banning the same account turns the next verify into the
        // contact-service dialog.
        a.banned = true;
        assertEquals(ResKit.getRString("platform_dialog_contact_service"), verifyAnswer());
        await("LOGIN_FAILED");
    }
    /** Delete needs a login; a Google account with a game account of its own is not bound; a cancelled sheet leaves the dialog, whose close cancels the login. */
    @Test
    public void refusalsAndCancels() {
        initAndConsent();
        SDKPlatform.game().del();
        assertEquals(ResKit.getRString("platform_login_first_please"), ShadowToast.getTextOfLatestToast());
        // A Google account with its own game account exists before the guest logs in. The guest's
        // bind to it is therefore refused with the bound toast, and the guest stays bindable.
        backend.account("GOOGLE", "110000000000000000001");
        SDKPlatform.game().login();
        passBanner();
        SDKPlatform.game().bind();
        press(shown(BindDialog.class), ResKit.getRString("login_google"));
        continueSignIn();
        continueSignIn();
        waitFor("the bound toast", () -> ResKit.getRString("bind_bound").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SDKPlatform.game().bindAvailable());

        SDKPlatform.game().logout();
        await("LOGOUT");
        SDKPlatform.game().login();
        LoginMainDialog dialog = shown(LoginMainDialog.class);
        press(dialog, ResKit.getRString("login_google"));
        // The negative button of the sign-in sheet cancels it, and after idle the login dialog is
        // still showing.
        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        await("LOGIN_FAILED");
    }
}
