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
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

public class AccountTest extends OverseasTestBase {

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

        SDKPlatform.game().logout();
        await("LOGOUT");
        SDKPlatform.game().login();
        press(shown(LoginMainDialog.class), ResKit.getRString("login_google"));
        continueSignIn();
        press(shown(MsgDialog.class), ResKit.getRString("login_new_game"));
        continueSignIn();
        String google = passBanner().getJSONObject("data").getString("token");
        assertEquals(token("GOOGLE"), google);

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
        continueSignIn();
        assertEquals("GOOGLE", await("BIND").getString("data"));
        assertEquals("GOOGLE", backend.accounts().get(0).openType);
        assertFalse(SDKPlatform.game().bindAvailable());
    }

    @Test
    public void deleteAsksTwiceDeletesAndLogsOut() {
        initAndLogin();
        SDKPlatform.game().del();
        DeleteDialog dialog = shown(DeleteDialog.class);
        press(dialog, ResKit.getRString("platform_ok"));
        assertEquals(1, backend.accounts().size());
        press(dialog, ResKit.getRString("platform_ok"));
        await("LOGOUT");
        assertTrue(backend.accounts().isEmpty());
    }

    private String verifyAnswer() {
        SDKPlatform.game().login();
        shown(BannerDialog.class);
        advance(2000);
        waitFor("a verify answer", () -> shown(AlertDialog.class) != null);
        return shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    /** Ban (1), maintenance (3) and pre-register (4) refuse with their dialogs; activation (2) takes a code of 6 or more. */
    @Test
    public void verifyOutcomesShowTheirDialogs() {
        init();
        Backend.Account a = backend.account("GUEST", SysKit.me().deviceId());
        a.banned = true;
        assertEquals(ResKit.getRString("platform_dialog_contact_service"), verifyAnswer());
        await("LOGIN_FAILED");
        a.banned = false;
        backend.set("platform", "gateway.maintenance", true);
        assertEquals(ResKit.getRString("platform_continue"), verifyAnswer());
        await("LOGIN_FAILED");
        backend.set("platform", "gateway.maintenance", false);
        backend.set("platform", "gateway.appPreregister", true);
        assertEquals(ResKit.getRString("platform_exit"), verifyAnswer());
        await("LOGIN_FAILED");
        backend.set("platform", "gateway.appPreregister", false);
        a.activateCode = "ABC123";
        assertEquals(ResKit.getRString("platform_ok"), verifyAnswer());
        AlertDialog activate = shown(AlertDialog.class);
        EditText code = (EditText) find(activate.getWindow().getDecorView(), v -> v instanceof EditText);
        code.setText("ABC12");
        activate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ResKit.getRString("platform_activate_format_error"), ShadowToast.getTextOfLatestToast());
        code.setText("ABC123");
        activate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("LOGIN_SUCCESS");
    }
}
