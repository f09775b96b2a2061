/*
 * Runs a scripted session against the app that SdkTestBase starts. play reads the script, skips
 * blank lines and lines starting with #, splits each line into words, and lets run dispatch on the
 * first word. UI commands act on the window the window manager added last, which is found by
 * reflection on WindowManagerGlobal. Any other first word is taken as a static bridge method name,
 * and call invokes it with its arguments converted from text. After each line the main looper runs
 * what it holds, so one command settles before the next.
 */
package com.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.sdk.platform.api.unity.UnityConfigBridge;
import com.sdk.platform.api.unity.UnityGameBridge;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's start, not a test: it starts the backend stand-in and the app from the manifest,
 * then plays the game's part from the script named by -Dgame.script, one line at a time:
 * a UnityGameBridge or UnityConfigBridge method with its arguments ("login", "biEvent Level_up {}"),
 * or "press ID" (or the text it shows), "type ID TEXT", "back", "wait MS", "texts", "png FILE". Results reach Unity's
 * stand-in, which prints them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHost extends SdkTestBase {

    {
        // The instance initializer runs before the @Before startApp, so the agreed-terms flag is
        // not stored and the consent shows.
        firstLaunch = true; // a new install: the terms consent shows first
    }

    /**
     * A word is a single- or double-quoted run, kept without its quotes and possibly containing
     * spaces, or else any run of non-space characters; for example, type input 'hello world' gives
     * type, input, hello world.
     */
    private static final Pattern WORD = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)");

    @Test
    public void play() throws Exception {
        // Without -Dgame.script, the path is examples/session.txt, relative to the working
        // directory.
        Path script = Path.of(System.getProperty("game.script", "examples/session.txt"));
        for (String line : Files.readAllLines(script)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            Matcher m = WORD.matcher(line);
            while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
            run(words.get(0), words.subList(1, words.size()));
            idle();
        }
    }

    private void run(String command, List<String> args) throws Exception {
        switch (command) {
            case "wait":
                // pass sleeps in real time while advancing the looper clock, so network replies
                // and timers both move on.
                pass(Long.parseLong(args.get(0)));
                return;
            case "press":
                // The argument is an id name or, when no id has that name, the text of a shown
                // view.
                view(args.get(0)).performClick();
                return;
            case "type":
                ((EditText) view(args.get(0))).setText(args.get(1));
                return;
            case "back":
                View top = top();
                // A full key press, down then up, goes to the top window's decor view.
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                return;
            case "texts":
                System.out.println("  window: " + texts(top()));
                return;
            case "png":
                View window = top();
                // Math.max(1, …) keeps createBitmap from throwing on a window whose width or
                // height is still zero.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
                window.draw(new android.graphics.Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(args.get(0))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + args.get(0));
                return;
            default:
                call(command, args);
        }
    }

    private void call(String name, List<String> args) throws Exception {
        // UnityGameBridge is searched before UnityConfigBridge. Among overloads with the same
        // argument count, the one found depends on the order of getMethods, which is unspecified.
        for (Class<?> bridge : Arrays.asList(UnityGameBridge.class, UnityConfigBridge.class)) {
            for (Method method : bridge.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) values[i] = convert(args.get(i), types[i]);
                    // A null target works only because the bridge methods are called as statics.
                    Object value = method.invoke(null, values);
                    if (method.getReturnType() != void.class) System.out.println("  " + name + " = " + value);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + name + " with " + args.size() + " arguments");
    }

    /**
     * Arrays are written comma-separated, e.g. 1,2,3 gives {1, 2, 3}; every other parameter type
     * receives the word unchanged.
     */
    private static Object convert(String word, Class<?> type) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == long[].class) return Arrays.stream(word.split(",")).mapToLong(Long::parseLong).toArray();
        if (type == int[].class) return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        return word;
    }

    /** The decor view of the window on top: the last one the window manager added. */
    private static View top() throws Exception {
        // Reads WindowManagerGlobal's private mViews list; its last entry is the window added most
        // recently, such as a dialog shown over the activity.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> list = (List<?>) views.get(instance);
        return (View) list.get(list.size() - 1);
    }

    private View view(String idName) throws Exception {
        // getIdentifier returns 0 when no id has this name, so the app's ids are tried first, then
        // the platform's own ids.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        // Without a matching id, the word is matched against the text of shown views under the top
        // window.
        View found = id != 0 ? top().findViewById(id) : findText(top(), idName);
        if (found == null) throw new IllegalArgumentException("no view " + idName + " on top");
        return found;
    }
}
