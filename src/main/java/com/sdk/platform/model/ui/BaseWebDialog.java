/*
 * Shows web content in a dialog: a title bar over a frame that holds a WebView and a centred
 * progress bar. The WebView stays hidden while the progress bar shows, until progress reaches 100;
 * then the bar hides, the page shows and the onPageComplete hook runs. When includeHeaders is set,
 * loadUrl records the scheme and host of the URL it is given. Later link clicks to that same
 * scheme and host are reloaded with headers from ApiHeaders, built from the URL's query string.
 * File-chooser requests start an activity on the host Activity, and their callbacks are held until
 * onActivityResult is called with the result.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.ApiHeaders;
import com.sdk.platform.widget.TitleLayout;

import java.util.Map;

public class BaseWebDialog extends BaseDialog {
    /**
     * These two request codes let onActivityResult tell which pending callback a result belongs
     * to: the multi-Uri one or the single-Uri one.
     */
    private static final int REQUEST_SELECT_FILE = 9998989;
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Pending callback from onShowFileChooser. It is set before the chooser starts and cleared
     * once it has been answered, so at most one is outstanding at a time.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Defaults to false, so back closes the dialog even when the page has history, unless
     * setCanGoBack(true) is called.
     */
    private boolean canGoBack = false;
    private final ProgressBar progressBar;
    private final WebView webView;
    private final boolean includeHeaders;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Null until loadUrl runs with includeHeaders. Until then isHeaderOrigin returns false and no
     * link gets headers.
     */
    private Uri headerOrigin;

    public BaseWebDialog(Activity activity, double width, double height) {
        // Defaults includeHeaders to true.
        this(activity, width, height, true);
    }

    public BaseWebDialog(Activity activity, double width, double height, boolean includeHeaders) {
        this(activity, width, height, null, includeHeaders);
    }

    public BaseWebDialog(Activity activity, double width, double height, BaseDialog owner, boolean includeHeaders) {
        // Defaults to a translucent theme without a title bar.
        this(activity, width, height, owner, includeHeaders, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public BaseWebDialog(Activity activity, double width, double height, BaseDialog owner, boolean includeHeaders, int themeResId) {
        super(activity, width, height, owner, themeResId);
        this.includeHeaders = includeHeaders;

        final TitleLayout contentLayout = new TitleLayout(activity);
        contentLayout.setTitle(ResKit.getRString(""));
        contentLayout.setBackgroundColor(0xFFF5F5F5);
        setContentView(contentLayout);
        contentLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(contentLayout);
        FrameLayout frameLayout = new FrameLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);

        progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams pbParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        pbParam.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(pbParam);
        progressBar.setMax(100);

        webView = new WebView(activity);
        // Hidden until onProgressChanged reports 100, so a partly loaded page is never shown and
        // only the progress bar is visible.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams wvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvParams);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持 js
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        // Every load goes to the network and ignores the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    contentLayout.setTitle(title);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title))
                    contentLayout.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the load counts as finished: the bar hides, the page shows and subclasses
                // get onPageComplete. Any lower value shows the bar with that value, out of the
                // max of 100 set above.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    webView.setVisibility(View.VISIBLE);
                    onPageComplete(view);
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // An earlier callback that was never answered is resolved with null before it is
                // replaced, so that file input is not left waiting.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("dismiss")) {
                    view.stopLoading();
                    dismiss();
                    return true;
                } else if (includeHeaders && isHeaderOrigin(url)) {
                    String qs = "";
                    if (url.contains("?")) {
                        String[] spl = url.split("\\?");
                        qs = spl.length > 1 ? spl[1] : "";
                    }
                    Map<String, String> headers = ApiHeaders.getInstance().headers(qs.getBytes());
                    webView.loadUrl(url, headers);
                    return true;
                }

                // False lets WebView load the URL itself, without the extra headers.
                return false;
            }
        });
        frameLayout.addView(webView);

        frameLayout.addView(progressBar);

        contentLayout.addView(frameLayout);
    }

    /**
     * Hook for subclasses. It is called each time onProgressChanged reports 100.
     */
    protected void onPageComplete(WebView view) {
    }

    private boolean isHeaderOrigin(String url) {
        if (headerOrigin == null || headerOrigin.getHost() == null) return false;
        Uri target = Uri.parse(url);
        return headerOrigin.getHost().equalsIgnoreCase(target.getHost())
                && headerOrigin.getScheme() != null
                && headerOrigin.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @Override
    public void onBackPressed() {
        // Navigates back inside the page only when setCanGoBack(true) was called and WebView has
        // history; otherwise back goes to the dialog's default handling.
        if (webView != null && canGoBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void reload() {
        webView.reload();
    }

    public BaseWebDialog setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
        return this;
    }

    /**
     * The chooser was started on the Activity, so its result reaches this dialog only if that
     * Activity passes it on here. Each branch answers its callback once and then clears it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) return;
            // parseResult turns a cancelled or empty result into null, which the page sees as no
            // file chosen.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
            // The single-Uri form gets null unless the result is RESULT_OK and carries data.
            mUploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
            mUploadMessage = null;
        }
    }

    @Override
    public final void show() {
        super.show();
    }

    public void loadUrl(String url) {
        if (includeHeaders) {
            // Every call replaces the stored origin, so header injection follows the most recent
            // URL loaded through this method.
            headerOrigin = Uri.parse(url);
            String qs = "";
            if (url.contains("?")) {
                String[] spl = url.split("\\?");
                qs = spl.length > 1 ? spl[1] : "";
            }
            // The query string after the first "?" is turned into bytes with the platform's
            // default charset. An empty string is passed when the URL has no query.
            Map<String, String> headers = ApiHeaders.getInstance().headers(qs.getBytes());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

}
