/*
 * Provides splash-screen helpers. launchGame starts the main game activity in this same package
 * with a fade-out and an optional SPLASH flag. handleWindow makes a window transparent, hides
 * navigation and lets it extend into display cutouts. frameLayout builds a full-screen view
 * showing the first splash image found in the app's assets, or returns null when no image decodes.
 * The launch goes through a wrapper that logs the call and skips a null intent.
 */
package com.sdk.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public class SplashKit {

    public static final String SPLASH = "PLATFORM_SPLASH";

    /**
     * Opens the game screen through an implicit action limited to this app's own package, copying
     * every extra from the current intent. When showSplash is false, any SPLASH extra already
     * present is passed on unchanged.
     */
    public static void launchGame(Activity activity, boolean showSplash) {
        Intent i = new Intent();
        // Extras from the current intent are copied before SPLASH is added, so an explicit true
        // here overrides any incoming value.
        i.putExtras(activity.getIntent());
        i.setPackage(activity.getPackageName());
        i.setAction("game.action.Main");
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (showSplash) {
            i.putExtra(SPLASH, true);
        }
        SplashKit.safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, i);
        // No enter animation, plus the platform fade-out for the leaving screen; this must follow
        // startActivity to apply to that transition.
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }


    public static void handleWindow(Window window) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayKit.hideNavigation(window);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // From Android P, SHORT_EDGES lets content draw into the cutout area; older
                // versions lack the attribute, so the block is skipped.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
        }
    }

    public static @Nullable
    FrameLayout frameLayout(Activity activity) {
        Bitmap bitmap = bitmap(activity);
        // No splash asset means no view, so callers must handle a null result.
        if (bitmap == null) return null;
        FrameLayout parent = new FrameLayout(activity);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(Color.WHITE);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(bitmap);
        parent.addView(iv);
        return parent;
    }

    private static @Nullable
    Bitmap bitmap(Activity activity) {
        Bitmap bitmap = null;
        try {
            // Only the root of assets is listed, and the first name starting with either prefix
            // wins, in the order list returns them.
            String[] names = activity.getResources().getAssets().list("");
            for (String name : names) {
                if (name.startsWith("splash_horizontal") || name.startsWith("splash_vertical")) {
                    InputStream isr = activity.getResources().getAssets().open(name);
                    // decodeStream gives null for a file that is not a decodable image; the loop
                    // still stops, and null is returned.
                    bitmap = BitmapFactory.decodeStream(isr);
                    isr.close();
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Logs a fixed debug line, then does nothing for a null intent and otherwise calls
     * startActivity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
