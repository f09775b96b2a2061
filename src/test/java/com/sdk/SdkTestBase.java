package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sdk.channel.SplashActivity;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.core.Core;
import com.sdk.platform.network.PlatformNetwork;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import stub.backend.Backend;

/**
 * Starts the app as Android would (application and launcher from the manifest, then the activity
 * that answers game.action.Main) against the backend stand-in, and collects the SDK's results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Backend backend;
    protected ActivityController<? extends Activity> game;
    protected Activity activity;
    /** Set by a test of a new install; else the player agreed to the first-launch terms before. */
    protected boolean firstLaunch;
    /** Every result the SDK reported, in order. */
    protected final List<JSONObject> results = new CopyOnWriteArrayList<>();
    protected final ResultCallback callback = json -> {
        try {
            results.add(new JSONObject(json));
        } catch (Exception e) {
            throw new IllegalStateException(json, e);
        }
    };

    @Before
    public void startApp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // An installed app is signed: the device gives the package its certificate.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        if (!firstLaunch) app.getSharedPreferences("FIRST_LAUNCH", 0).edit().putBoolean("FIRST_LAUNCH_AGREED", true).commit();
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splashController.get()).getNextStartedActivity();
        // The splash finished itself: it stops and goes away as on a device (the app's started count drops).
        splashController.pause().stop().destroy();
        assertNotNull("the splash starts the game", next);
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        assertNotNull("an activity answers " + next.getAction(), info);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        game = Robolectric.buildActivity(type, next).setup();
        activity = game.get();
        idle();
    }

    /**
     * The SDK keeps its objects in statics, which outlive a test's application and activity:
     * every static, non-final field of an SDK type is dropped, so the next test builds them anew.
     * The network's requests are cancelled first, so no late answer reaches the next test.
     */
    @After
    public void forgetSingletons() throws Exception {
        try {
            PlatformNetwork.me().queue().cancelAll(request -> true);
            PlatformNetwork.me().queue().stop();
        } catch (IllegalStateException e) {
            // the network was never started
        }
        Path classes = Paths.get(getClass().getClassLoader().getResource("com/sdk/platform/SDKPlatform.class").toURI()).getParent().getParent().getParent().getParent();
        List<Field> singletons = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/sdk"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType().getName().startsWith("com.sdk.")) {
                        field.setAccessible(true);
                        singletons.add(field);
                    }
                }
            }
        }
        // Twice: while the first pass runs, a thread of the test may build a singleton from one that it has not reached yet.
        for (int pass = 0; pass < 2; pass++) {
            for (Field field : singletons) {
                field.set(null, null);
            }
        }
        Core.ok = false;
    }

    /** Runs what the main looper holds now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock of the main looper run ms forward, running what falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits (in real time, with the main looper's clock keeping pace) for the next result with this opcode. */
    protected JSONObject await(String opcode) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject r : results) {
                if (opcode.equals(r.optString("opcode"))) {
                    results.remove(r);
                    return r;
                }
            }
            step();
        }
        fail("no " + opcode + " among " + results);
        return null;
    }

    /** Waits for a condition that the network and the main looper bring about. */
    protected static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            step();
        }
    }

    /** Waits ms in real time while the main looper's clock keeps pace, so the network and timers both run. */
    protected static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    private static void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        advance(10);
    }

    /** The backend offers version 2.0 ("A new version", not forced, not from the store) at downloadUrl. */
    protected void offerUpdate(String downloadUrl) {
        JsonObject update = new JsonObject();
        update.addProperty("updateId", 1);
        update.addProperty("versionName", "2.0");
        update.addProperty("versionCode", 99);
        update.addProperty("updateMsg", "A new version");
        update.addProperty("forceUpdate", false);
        update.addProperty("storeUpdate", false);
        update.addProperty("downloadUrl", downloadUrl);
        backend.set("platform", "update", update);
    }

    /** initSDK through SDKPlatform.game(), as the Unity bridge calls it; returns INIT's result. */
    protected JSONObject init() {
        SDKPlatform.game().initSDK(callback);
        JSONObject r = await("INIT");
        assertEquals(Boolean.TRUE, Core.ok);
        return r;
    }

    /** The dialog on top once it is showing and of this type. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Clicks the view of the dialog that shows this text. */
    protected static void press(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        view.performClick();
        idle();
    }

    /** The first shown view of the tree that shows this text. */
    protected static View findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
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

    /** The first view of this type under a view (the view itself included). */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** init(), then complianceInit(), which initialises the plugins, as a game starts. */
    protected void initAndConsent() {
        init();
        SDKPlatform.game().complianceInit();
        await("COMPLIANCE_INIT");
    }

    /**
     * As a game starts: init(), complianceInit() (which initialises the plugins), then login(): a new
     * device signs in as a guest (after its 2 s banner); returns LOGIN_SUCCESS.
     */
    protected JSONObject initAndLogin() {
        initAndConsent();
        SDKPlatform.game().login();
        return await("LOGIN_SUCCESS");
    }
}
