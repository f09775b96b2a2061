package com.sdk.overseas;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.sdk.SdkTestBase;
import com.sdk.overseas.dialog.BannerDialog;

import org.json.JSONObject;

/** Helpers of the account and payment tests: dialogs by text, the sign-in sheets, a login through the banner. */
public abstract class OverseasTestBase extends SdkTestBase {

    /** The sign-in sheet of the Google or Facebook stand-in: the user continues with the test account. */
    protected static void continueSignIn() {
        shown(AlertDialog.class).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The banner confirms itself after 2 s; the login is then verified. */
    protected JSONObject passBanner() {
        shown(BannerDialog.class);
        advance(2000);
        return await("LOGIN_SUCCESS");
    }

    /** The game's start and a first login, which is a guest login without a dialog. */
    @Override
    protected JSONObject initAndLogin() {
        JSONObject r = super.initAndLogin();
        assertEquals("GUEST", backend.accounts().get(0).openType);
        return r;
    }
}
