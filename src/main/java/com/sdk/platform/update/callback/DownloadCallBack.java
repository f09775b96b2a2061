package com.sdk.platform.update.callback;

/**
 * Download progress of ApkDownloader, always called on the main thread.
 */
public interface DownloadCallBack {
    void onStart();

    void onComplete(String apkPath);

    void onLoading(long total, long current, long bytesPerSec);

    void onFail(Exception e);
}
