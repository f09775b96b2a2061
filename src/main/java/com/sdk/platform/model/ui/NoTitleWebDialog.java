/*
 * Shows a web page in a dialog with no title bar, in a frame holding a WebView, a centred progress
 * bar and a close button at the top end. The WebView stays hidden while the bar tracks loading,
 * and is revealed when progress reaches 100, at which point onPageComplete runs. URLs under the
 * platform host, whether passed to loadUrl or followed as links, load with headers from ApiHeaders
 * built from the query; other links go to an external app. setRatio should come before show, which
 * turns the ratios into WebView margins and padding, and the activity must forward chooser results
 * to onActivityResult.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.network.ApiHeaders;
import com.sdk.platform.network.PlatformNetwork;

import java.util.Map;

public class NoTitleWebDialog extends BaseDialog {

    /**
     * State sets for the close button background: the minus sign makes the first set match when
     * the button is not pressed, the second when it is.
     */
    private static final int[] STATE_NORMAL = {-android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_pressed};

    /**
     * Fractions of the window width (left, right) and height (top, bottom) that show turns into
     * WebView insets; they stay 0 until setRatio, giving no inset.
     */
    private double leftRatio;
    private double rightRatio;
    private double topRatio;
    private double bottomRatio;

    private final FrameLayout rootLayout;
    private final ProgressBar progressBar;
    private final WebView webView;

    /**
     * Hook for subclasses, run from onProgressChanged whenever progress reports 100, after the
     * WebView has been made visible.
     */
    protected void onPageComplete(WebView webView) {

    }


    /**
     * Request code sent with the chooser started in onShowFileChooser; onActivityResult answers
     * only results carrying it.
     */
    private final static int REQUEST_SELECT_FILE = 9998989;
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Callback of the chooser now open, held until onActivityResult delivers the picked files;
     * null when none is pending.
     */
    private ValueCallback<Uri[]> uploadMessage;

    /**
     * Steps back through the WebView history first, so Back closes the dialog only once there is
     * no earlier page.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Default size of 600 by 340 dp, converted to pixels before it reaches BaseDialog.
     */
    public NoTitleWebDialog(Activity activity) {
        this(activity, DisplayKit.dip2px(activity, 600.0f), DisplayKit.dip2px(activity, 340.0f));
    }


    public NoTitleWebDialog(Activity activity, double width, double height) {
        super(activity, width, height, null);

        rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        ImageButton closeButton = closeButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the current load first so it ends with the dialog.
                webView.stopLoading();
                dismiss();
            }
        });

        progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setMax(100);

        // Hidden until progress first reports 100, so a half-drawn page is not shown; the
        // transparent background lets the root layout background show through.
        webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Fixed text zoom keeps page text at its authored size whatever the system font scale.
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview缓存
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values below 100 show the bar at that value on the 0 to 100 scale set above;
                // reaching 100 swaps the bar for the page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    onPageComplete(view);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }


            // Starts a chooser limited to images under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A chooser still pending is answered with null first, since WebView expects each
                // callback to get exactly one value.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                // WebView builds this intent from the page's file input, so accepted types and
                // multiple selection follow the page.
                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Returning false after clearing the callback tells WebView no chooser is
                    // showing, so it waits for no result.
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }


            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Every navigation is taken over by the true returned below: platform URLs are
                // reloaded here with headers, which the WebView's own load would not send, and any
                // other link goes to an external app while the dialog stays on its page.
                if (isPlatformUrl(url)) {

                    String data = "";
                    if (url.contains("?")) {
                        // The -1 limit keeps empty parts, so a URL ending in ? yields an empty
                        // query instead of an index error; only the text between the first and a
                        // second ? is taken, as p?a=1?b gives a=1.
                        data = url.split("\\?", -1)[1];
                    }

                    // getBytes uses the platform default charset; headers are requested from
                    // ApiHeaders for these exact bytes.
                    byte[] array = data.getBytes();
                    Map<String, String> headers = ApiHeaders.getInstance().headers(array);
                    webView.loadUrl(url, headers);

                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }


        });


        // Add order sets drawing order, so the close button, added last, sits above the WebView
        // and progress bar.
        rootLayout.addView(webView);
        rootLayout.addView(progressBar);
        rootLayout.addView(closeButton);
    }


    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void reload() {
        webView.reload();
    }

    /**
     * The hosting activity must call this from its own onActivityResult, since the chooser was
     * started on that activity; other request codes are ignored. parseResult gives null for a
     * result that is not OK, and the callback is cleared so it is answered once.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        }
    }


    /**
     * Final, so the inset logic always runs after super.show and reads the window attributes from
     * then.
     */
    @Override
    public final void show() {
        super.show();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Example: width 1000 px and leftRatio 0.05 give left 50; the int cast drops fractions, so
        // 0.0507 also gives 50.
        int left = (int) (layoutParams.width * leftRatio);
        int right = (int) (layoutParams.width * rightRatio);
        int top = (int) (layoutParams.height * topRatio);
        int bottom = (int) (layoutParams.height * bottomRatio);

        // The constructor gave the WebView FrameLayout.LayoutParams, which extend
        // MarginLayoutParams, so the cast holds; the params are changed in place.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();

        marginLayoutParams.leftMargin = left;
        marginLayoutParams.rightMargin = right;
        marginLayoutParams.topMargin = top;
        marginLayoutParams.bottomMargin = bottom;

        // The same insets are applied again as padding, so content sits inside both margin and
        // padding.
        webView.setPadding(left, top, right, bottom);

        // A transparent window background leaves only the root layout, styled through
        // setBackground, visible around the page.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(colorDrawable);
    }

    /**
     * Accepts a URL only when the host is a whole prefix of it: with a base not ending in /, the
     * next character must be /, ? or #, so base plus ?a=1 passes but base plus x does not. A null
     * or empty base matches nothing.
     */
    private static boolean isPlatformUrl(String url) {
        String base = PlatformNetwork.me().host();
        if (base == null || base.isEmpty() || !url.startsWith(base)) {
            return false;
        }
        // A base ending in / already ends on a path boundary, and a URL equal to the base has no
        // next character to check.
        if (base.endsWith("/") || url.length() == base.length()) {
            return true;
        }
        char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Same split as shouldOverrideUrlLoading, except that non-platform URLs load plainly in the
     * WebView instead of going to an external app.
     */
    public void loadUrl(String url) {
        if (isPlatformUrl(url)) {

            String data = "";
            if (url.contains("?")) {
                data = url.split("\\?", -1)[1];
            }

            byte[] array = data.getBytes();
            Map<String, String> headers = ApiHeaders.getInstance().headers(array);
            webView.loadUrl(url, headers);

        } else {
            webView.loadUrl(url);
        }

    }

    public void setBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
    }

    /**
     * Fractions, not pixels, read by the next show; call before show for them to apply.
     */
    public void setRatio(double left, double right, double top, double bottom) {
        this.leftRatio = left;
        this.rightRatio = right;
        this.topRatio = top;
        this.bottomRatio = bottom;
    }

    /**
     * Builds a 40 dp square button at the top end of the frame, transparent normally and tinted
     * translucent black while pressed; no image is set here, so only its press feedback shows.
     */
    private ImageButton closeButton() {
        float size = 40.0f;
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);

        ImageButton imageButton = new ImageButton(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizePx, sizePx);
        layoutParams.gravity = Gravity.END;
        imageButton.setLayoutParams(layoutParams);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_NORMAL, new ColorDrawable(Color.TRANSPARENT));
        stateListDrawable.addState(STATE_SELECTED, new ColorDrawable(0x22000000));
        imageButton.setBackground(stateListDrawable);

        return imageButton;
    }
}
