package com.sdk.platform.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.FirstDialog;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.model.ui.WebLightDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class FirstLaunchTest extends SdkTestBase {

    {
        firstLaunch = true;
    }

    /**
     * With sdkUI on, the terms consent shows on the first launch only (an ordinary one), its terms
     * button opens the terms page, and agreeing goes on to the region-debug message, whose OK
     * finishes init; the second launch, with an update offer put off, shows that message alone.
     */
    @Test
    public void consentShowsOnceThenRegionDebugMessageFinishesInit() {
        backend.set("platform", "gateway.regionDebug", true);
        for (int launch = 1; launch <= 2; launch++) {
            if (launch == 2) offerUpdate(backend.prop("sdkHost") + "/game.apk");
            SDKPlatform.game().initSDK(callback);
            if (launch == 1) {
                waitFor("terms consent", () -> ShadowDialog.getLatestDialog() instanceof FirstDialog);
                FirstDialog first = (FirstDialog) ShadowDialog.getLatestDialog();
                first.termsOfUseButton.performClick();
                WebLightDialog terms = (WebLightDialog) ShadowDialog.getLatestDialog();
                assertTrue(shadowOf(find(terms.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                        .endsWith("/service-user/client/terms/terms-of-use"));
                terms.dismiss();
                press(first, ResKit.getRString("platform_first_dialog_agree"));
            } else {
                waitFor("update offer", () -> backend.calls("/service-user/client/launch") == 2
                        && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                idle();
            }
            MsgDialog msg = (MsgDialog) ShadowDialog.getLatestDialog();
            List<String> texts = texts(msg.getWindow().getDecorView());
            assertEquals(3, texts.size()); // title, message and the one button that was set
            assertEquals("专区调试", texts.get(0));
            assertTrue(texts.get(1).contains("Global(1)"));
            press(msg, "确定");
            await("INIT");
        }
        long consents = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstDialog).count();
        assertEquals(1, consents);
    }

}
