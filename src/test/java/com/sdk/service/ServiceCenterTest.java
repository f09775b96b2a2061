/*
 * Walks a player through the service centre. The player reads an FAQ answer and creates a question
 * with a type and a picture. A reply from the backend sets the red dot, and the details show the
 * reply and the loaded picture. The player then appends a message with another picture and closes
 * the question. The test reads the backend's stored question object as the routes change it. The
 * helpers click and let the looper run, so the next dialog is already showing when it is looked
 * up.
 */
package com.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.RedDotButton;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stub.backend.ServiceRoutes;

/**
 * Native graphics lets the test create, compress and decode a real bitmap for the picked picture.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceCenterTest extends SdkTestBase {

    @Test
    public void playerAsksGetsAReplyAppendsAndCloses() throws Exception {
        initAndLogin();

        // FAQ: the stand-in's topics, then a question's answer
        UnityGameBridge.serviceCenter();
        idle();
        Dialog main = ShadowDialog.getLatestDialog();
        ListView faqs = main.findViewById(ResKit.getId("list"));
        // The FAQ topics load asynchronously, and the list must have its two topics before it is
        // clicked.
        waitFor("faq", () -> faqs.getCount() == 2);
        faqs.performItemClick(null, 0, 0);
        Dialog faq = ShadowDialog.getLatestDialog();
        ((ListView) faq.findViewById(ResKit.getId("list"))).performItemClick(null, 1, 1);
        // Topic 0 and item 1 match the two clicks above, so the answer shown must equal that
        // item's content.
        JsonObject answer = backend.data("service").getAsJsonArray("faq").get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals(answer.get("content").getAsString(), text(faq, "text"));
        faq.onBackPressed();
        // Two back presses leave the FAQ screens, so the centre dialog is in front again.
        faq.onBackPressed();

        // a new question: empty text refused, then type, text and a picture from the picker
        click(main, "my_ask_button");
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask, "submit_button");
        assertEquals(ResKit.getRString("service_input"), ShadowToast.getTextOfLatestToast());
        ((Spinner) ask.findViewById(ResKit.getId("spinner"))).setSelection(2);
        type(ask, "The game stops on level 3 every time.");
        click(ask, "add_button");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture intent is fed back as the result of the pick request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picture());
        assertEquals(View.VISIBLE, ask.findViewById(ResKit.getId("img1")).getVisibility());
        click(ask, "submit_button");
        waitFor("ask created", () -> backend.count("ask") == 1);
        JsonObject stored = backend.stored("ask").get(0).getAsJsonObject();
        assertEquals("BUG", stored.get("type").getAsString());
        assertTrue(stored.getAsJsonArray("items").get(0).getAsJsonObject().has("img1"));
        // A successful submit returns to the centre dialog.
        waitFor("back on the centre", main::isShowing);

        // the service replies: the red dot shows, the details show the reply and the picture
        int id = stored.get("id").getAsInt();
        // The backend adds a service reply to the stored question; reopening the centre lets it
        // find the unread reply.
        ServiceRoutes.reply(backend, id, "Fixed in the next update.", null);
        UnityGameBridge.serviceCenter();
        RedDotButton myButton = main.findViewById(ResKit.getId("my_question_button"));
        // The red dot is a private field, so it is read through the dot helper.
        waitFor("red dot", () -> dot(myButton));
        click(main, "my_question_button");
        Dialog my = ShadowDialog.getLatestDialog();
        ListView asks = my.findViewById(ResKit.getId("list"));
        assertEquals(1, asks.getCount());
        asks.performItemClick(null, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        ListView items = details.findViewById(ResKit.getId("list"));
        // The details hold the player's message and the service reply.
        waitFor("details", () -> items.getCount() == 2);
        View reply = items.getAdapter().getView(1, null, items);
        assertEquals(View.VISIBLE, reply.findViewById(ResKit.getId("title_sys")).getVisibility());
        assertEquals("Fixed in the next update.", ((TextView) reply.findViewById(ResKit.getId("content"))).getText().toString());
        // The player's picture loads asynchronously, so the test waits for the drawable.
        ImageView img = items.getAdapter().getView(0, null, items).findViewById(ResKit.getId("img1"));
        waitFor("picture loaded", () -> img.getDrawable() != null);

        // a further message with a picture; the reply screen consumes its picker result
        click(details, "append_button");
        Dialog append = ShadowDialog.getLatestDialog();
        type(append, "It still stops after the update.");
        // The picker result is passed straight to ServiceApi with request code 1233212, and true
        // means the reply screen used it.
        assertTrue(ServiceApi.me().onActivityResult(1233212, Activity.RESULT_OK, picture()));
        click(append, "submit_button");
        // The wait re-reads this stored object, so it relies on the backend updating it in place;
        // three items are the question, the reply and the appended message.
        JsonArray messages = stored.getAsJsonArray("items");
        waitFor("appended", () -> messages.size() == 3);
        assertTrue(messages.get(2).getAsJsonObject().has("img1"));

        // closing it
        waitFor("details again", details::isShowing);
        click(details, "close_button");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Closing needs confirmation before the backend marks the question CLOSED.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("closed", () -> "CLOSED".equals(stored.get("status").getAsString()));
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResKit.getId(id)).performClick();
        // Running the looper after a click lets a dialog opened by that click show before the next
        // lookup.
        idle();
    }

    private static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(ResKit.getId("edit"))).setText(text);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResKit.getId(id))).getText().toString();
    }

    /**
     * Reflection failures are rethrown unchecked so the helper can be used inside a waitFor
     * condition.
     */
    private static boolean dot(RedDotButton button) {
        try {
            Field dot = RedDotButton.class.getDeclaredField("dot");
            dot.setAccessible(true);
            return dot.getBoolean(button);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gallery's answer: a picture file. */
    private Intent picture() throws Exception {
        // A 64 by 48 blue PNG in the cache folder, returned as a file URI as a gallery pick would
        // return it.
        File file = new File(activity.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }
}
