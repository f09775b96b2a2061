/*
 * Checks the length rules of the ask form and how a server refusal is shown. Text that is too
 * short after trimming, or too long, is refused with a toast and never sent. An 11-character
 * question is sent, and the server's refusal message appears as a toast while the form stays open.
 * The route counts exactly one call.
 */
package com.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sdk.SdkTestBase;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServiceAskFormTest extends SdkTestBase {

    @Test
    public void textMustBe11To999CharsAndAServerRefusalShowsItsMessage() {
        init();
        UnityGameBridge.serviceCenter();
        idle();
        // The ask form is opened from the service centre dialog's ask button.
        ShadowDialog.getLatestDialog().findViewById(ResKit.getId("my_ask_button")).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText edit = ask.findViewById(ResKit.getId("edit"));
        View submit = ask.findViewById(ResKit.getId("submit_button"));

        // Trimming leaves 10 characters, one below the minimum of 11, so the short-text toast
        // shows even though the raw text is 14 characters.
        edit.setText("  0123456789  ");
        submit.performClick();
        assertEquals(ResKit.getRString("service_input"), ShadowToast.getTextOfLatestToast());
        // 1000 characters is one over the maximum of 999.
        edit.setText("x".repeat(1000));
        submit.performClick();
        assertEquals(ResKit.getRString("service_input_max_size"), ShadowToast.getTextOfLatestToast());

        backend.fail("/service-operate/client/ask/create", 5, "Too many open questions.", null);
        // Exactly 11 characters passes the local check and reaches the failing route.
        edit.setText("01234567890");
        submit.performClick();
        waitFor("the refusal", () -> "Too many open questions.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask.isShowing());
        // A single call shows the two refused inputs never reached the backend.
        assertEquals(1, backend.calls("/service-operate/client/ask/create"));
    }
}
