package com.sdk.overseas;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.SdkTestBase;
import com.sdk.overseas.dialog.BannerDialog;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** Helpers of the account and payment tests: dialogs by text, the sign-in sheets, a login through the banner. */
public abstract class OverseasTestBase extends SdkTestBase {

    /** The dialog on top once it is showing and of this type. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Clicks the view of the dialog that shows this text. */
    protected static void press(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        if (view == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        view.performClick();
        idle();
    }

    /** The first shown view of the tree that matches. */
    protected static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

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
