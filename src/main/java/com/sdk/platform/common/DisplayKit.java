/*
 * Static display helpers for Android windows: screen size, dp and px conversion, window sizing,
 * hiding system bars, and detecting display cutouts and their insets. Cutouts are read two ways.
 * From P on, DisplayCutout comes from the decor view's root insets, which exist only once that
 * view is attached. Below P, isNotch probes vendor-specific APIs by reflection and stores a size
 * in the static notchSize, which getSafeArea returns. isNotchScreen reports a cutout only after
 * initDisCutout has set the cutout layout mode it checks for.
 */
package com.sdk.platform.common;

import static android.content.Context.WINDOW_SERVICE;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class DisplayKit {
    /**
     * Size reported by getNotchSize. It is 0 until isNotch first runs, then 81 or a size read by
     * one of its probes, and is shared by all callers since it is static.
     */
    private static int notchSize = 0;
    private static boolean isNotch = false, notchChecked = false;

    /**
     * Full size in pixels including system bars: on R and later the bounds of the current window,
     * earlier the real size of the default display.
     */
    public static Point screenRealSize(@NonNull Context context) {
        WindowManager winMgr = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = winMgr.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            return new Point(bounds.width(), bounds.height());
        }else {
            Point p = new Point();
            winMgr.getDefaultDisplay().getRealSize(p);
            return p;
        }
    }

    /**
     * Computed differently by API level. On R and later it takes the maximum window bounds minus
     * only the cutout's safe insets, so a 1080x2400 screen with an 80 px top inset gives 1080x2320
     * and navigation bars are not subtracted. Earlier levels use Display.getSize.
     */
    public static Point screenAvailableSize(@NonNull Context context) {
        WindowManager winMgr = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = winMgr.getMaximumWindowMetrics();
            WindowInsets insets = windowMetrics.getWindowInsets();
            DisplayCutout cutout = insets.getDisplayCutout();
            Rect bounds = windowMetrics.getBounds();
            if (cutout != null) {
                int top = cutout.getSafeInsetTop();
                int bottom = cutout.getSafeInsetBottom();
                int left = cutout.getSafeInsetLeft();
                int right = cutout.getSafeInsetRight();
                return new Point(bounds.width() - left - right, bounds.height() - top - bottom);
            }else {
                return new Point(bounds.width(), bounds.height());
            }
        }else {
            Display display = winMgr.getDefaultDisplay();
            Point p = new Point();
            display.getSize(p);
            return p;
        }
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Converts with the display density and truncates, so 10 dp at density 2.75 gives 27.5 and
     * then 27.
     */
    public static int dip2px(@NonNull Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static int px2dip(@NonNull Context context, float pxValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up: 100 px at density 2.75 gives 36.36 + 0.5,
        // then 36.
        return (int) (pxValue / density + 0.5f);
    }

    // 小于0时直接使用该值。小于等于1时，按百分比取宽高。大于1，宽高按像素赋值
    public static void windowSize(Window window, double width, double height) {
        if (window != null) {
            // Fractions are taken of the cutout-adjusted available size, not the raw screen size.
            Point p = screenAvailableSize(window.getContext());
            int availableW = p.x, availableH = p.y;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Starting from a copy of the current attributes means setAttributes keeps every field
            // except gravity, width and height.
            lp.copyFrom(window.getAttributes());
            lp.gravity = Gravity.CENTER;
            // Negative values pass straight through, so MATCH_PARENT (-1) and WRAP_CONTENT (-2)
            // work. Exactly 1 means the full available size. Above 1 the fraction is dropped, so
            // 1.5 becomes 1 px. Example: height 0.5 with 2310 available gives 1155.
            int heightSize = height < 0 ? (int) height : height <= 1 ? (int) (availableH * height) : (int) height;
            // Width follows the same three cases; 0.9 with 1080 available gives 972.
            int widthSize = width < 0 ? (int) width : width <= 1 ? (int) (availableW * width) : (int) width;
            lp.width = widthSize;
            lp.height = heightSize;
            window.setAttributes(lp);
        }
    }

    /**
     * A null window is ignored. The flags replace any visibility flags set earlier on the decor
     * view, since they are assigned rather than combined.
     */
    public static void hideNavigation(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 维持稳定的布局
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航条
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 全屏布局隐藏导航条
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏顶层状态条
                    | View.SYSTEM_UI_FLAG_IMMERSIVE // 交互时保持隐藏状态
            );
        }
    }

    /**
     * From P on, content may extend into the cutout on the short edges; on earlier levels, or with
     * a null window, nothing changes.
     */
    public static void fullscreen(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static int getNotchSize() { return notchSize; }

    /**
     * Probes vendor-specific notch APIs in a fixed order and returns true at the first probe that
     * reports a notch. Each probe that gets far enough assigns isNotch, so a later probe can reset
     * it to false, and the last assigned value is returned.
     */
    public static boolean isNotch(Activity activity) {
        // 81 is the size kept when no probe reads one; it is assigned on every call, before the
        // notchChecked return as well.
        notchSize = 81;
        if (notchChecked) { return isNotch; }

        try {
            ClassLoader classLoader = activity.getClassLoader();
            try {
                Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                isNotch = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);

                Method get = hwNotchSizeUtil.getMethod("getNotchSize");
                int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
                // Takes the second element of the returned array as the size. A missing class or
                // method throws and is logged, leaving isNotch and notchSize as they were.
                notchSize = ret[1];
            } catch (Exception e) {
                PlatformLog.e("isNotch HUAWEI", e.getMessage());
            }
            if (isNotch) { return true; }
            try {
                // Reads a system property through SysProp, where only the value 1 means a notch; a
                // missing or non-numeric property falls back to 0.
                isNotch = SysProp.get("ro.miui.notch", 0) == 1;
                // getIdentifier returns 0 when the framework has no such dimension, so the size is
                // read only for a positive id.
                int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) { notchSize = activity.getResources().getDimensionPixelSize(resourceId); }
            } catch (Exception e) {
                PlatformLog.e("isNotch Mi", e.getMessage());
            }
            if (isNotch) { return true; }
            try {
                isNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                // This probe uses the status bar height dimension as the size and reads it
                // whatever the feature check returned, so notchSize can change even when no notch
                // is found.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) { notchSize = activity.getResources().getDimensionPixelSize(resourceId); }
            } catch (Exception e) {
                PlatformLog.e("isNotch oppo", e.getMessage());
            }
            if (isNotch) { return true; }
            try {
                Class ftFeature = classLoader.loadClass("android.util.FtFeature");
                // The method is found by a case-insensitive name match over the declared methods.
                // Only the first match is called, with the flag value as its single argument.
                Method[] methods = ftFeature.getDeclaredMethods();
                if (methods != null) {
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            isNotch = (boolean) method.invoke(ftFeature, 0x00000020);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                PlatformLog.e("isNotch vivo", e.getMessage());
            }
            if (isNotch) { return true; }
        } catch (Exception e) {
            // Catches failures in the probes' shared setup, such as a null activity; isNotch then
            // keeps its earlier value.
            PlatformLog.e("isNotch other", e.getMessage());
        }
        return isNotch;
    }

    /**
     * Reports a cutout only when the window is laid out into it. Below P it defers to the vendor
     * probes; from P on it needs the cutout mode set by setCutOutWindow and a top inset.
     */
    public static boolean isNotchScreen(Activity activity) {
        if (activity != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    return isNotch(activity);
                }else {
                    Window window = activity.getWindow();
                    if (window != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On R and later, ALWAYS and SHORT_EDGES both count. Any other mode
                            // means content avoids the cutout, so false is returned without
                            // reading insets.
                            if (window.getAttributes().layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                                    && window.getAttributes().layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                                return false;
                            }else {
                                View decorView = window.getDecorView();
                                // Root insets are null until the decor view is attached, so a call
                                // made before that falls through to false.
                                WindowInsets windowInsets = decorView.getRootWindowInsets();
                                if (windowInsets != null) {
                                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                    if (displayCutout != null) {
                                        // A positive top waterfall inset or a positive top safe
                                        // inset counts as a notch; side or bottom cutouts alone do
                                        // not.
                                        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                                displayCutout.getWaterfallInsets() != Insets.NONE &&
                                                displayCutout.getWaterfallInsets().top > 0)
                                                || displayCutout.getSafeInsetTop() > 0;
                                    }
                                }
                            }
                        }else {
                            if (window.getAttributes().layoutInDisplayCutoutMode != LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                                return false;
                            }else {
                                View decorView = window.getDecorView();
                                WindowInsets windowInsets = decorView.getRootWindowInsets();
                                if (windowInsets != null) {
                                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                    if (displayCutout != null) {
                                        return displayCutout.getSafeInsetTop() > 0;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception | Error e) {
                // Error is caught as well, so a platform class or method missing at run time also
                // yields false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Despite its name, returns the cutout's top safe inset in pixels as a float. It is 0 below P,
     * with no cutout, or before the decor view is attached.
     */
    public static float getStateBarHeight(Activity activity) {
        float result = 0;
        try {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            result = displayCutout.getSafeInsetTop();
                        }
                    }
                }
            }
        }catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取刘海安全区域高度 (0-top / 1-bottom)；getSafeArea(2-left / 3-right)
    public static int getSafeArea(int direction, Activity activity) {
        // Below P every direction returns the size stored by isNotch, so isNotch must run first
        // for a value other than 0.
        if (activity != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    return getNotchSize();
                }else {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorView = window.getDecorView();
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null) {
                            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                            if (displayCutout != null) {
                                // Any direction outside 0 to 3 gives 0.
                                return direction == 0 ? displayCutout.getSafeInsetTop() :
                                        direction == 1 ? displayCutout.getSafeInsetBottom() :
                                        direction == 2 ? displayCutout.getSafeInsetLeft() :
                                                direction == 3 ? displayCutout.getSafeInsetRight() : 0;
                            }
                        }
                    }
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Applies the cutout mode on the main thread. It runs directly when already there; otherwise
     * it is posted, so from a background thread the change happens after this method returns.
     */
    public static void initDisCutout(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setCutOutWindow(activity);
            }else {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCutOutWindow(activity);
                    }
                });
            }
        }
    }

    /**
     * Picks the mode isNotchScreen accepts at each level: ALWAYS on R and later, SHORT_EDGES on P
     * and Q. Below P it does nothing.
     */
    private static void setCutOutWindow(Activity activity) {
        try {
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    if(params != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                        }else {
                            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        }
                        window.setAttributes(params);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads integer system properties through the platform SystemProperties class, found by
     * reflection.
     */
    private static class SysProp {
        /**
         * Cached after the first successful lookup. If no method matches, it stays null and the
         * lookup repeats on the next call.
         */
        private static Method sysPropGet;

        static int get(String key, int defVal) {
            int ret = defVal;
            try {
                if (sysPropGet == null) {
                    Class<?> clz = Class.forName("android.os.SystemProperties");
                    for (Method method : clz.getMethods()) {
                        // Takes the first public method named get with two parameters; below it is
                        // called with a null receiver, the key, and the default as a string.
                        if (method.getName().equals("get") && method.getParameterCount() == 2) {
                            sysPropGet = method;
                            break;
                        }
                    }
                }
                if (sysPropGet != null) {
                    String strVal = (String) sysPropGet.invoke(null, key, String.valueOf(defVal));
                    if (strVal != null) {
                        // A non-numeric value makes parseInt throw; the exception is logged and
                        // defVal is returned.
                        ret = Integer.parseInt(strVal);
                    }
                }
            } catch (Exception e) {
                PlatformLog.e("isNotch SysProp ", e.getMessage());
            }
            return ret;
        }
    }
}
