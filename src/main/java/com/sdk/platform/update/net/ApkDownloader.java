package com.sdk.platform.update.net;

import android.app.Activity;
import android.os.SystemClock;

import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.update.callback.DownloadCallBack;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK into the app's files folder (shared by PlatformProvider) on a background
 * thread. A partial file is resumed with an HTTP Range request; a server that answers 416 to that
 * range already gave the whole file.
 */
public class ApkDownloader {
    private final String url;
    private final File file;
    private final DownloadCallBack callBack;
    /**
     * The thread that may write the file. Stopping clears it, and a stale thread ends at its next
     * read.
     */
    private volatile Thread worker;

    public ApkDownloader(Activity activity, String url, String fileName, DownloadCallBack callBack) {
        this.url = url;
        this.file = new File(activity.getFilesDir(), fileName + ".apk");
        this.callBack = callBack;
    }

    public boolean alreadyDownload() {
        return file.exists();
    }

    public void startDownload() {
        worker = new Thread(this::download);
        worker.start();
    }

    public void stopDownload() {
        worker = null;
    }

    public void reset() {
        stopDownload();
        file.delete();
    }

    /**
     * Synchronized so that a restarted download waits until the stopped one has closed the file.
     */
    private synchronized void download() {
        ThreadKit.runOnUiThread(callBack::onStart);
        try {
            long current = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=" + current + "-");
            int code = connection.getResponseCode();
            if (code == 416) {
                ThreadKit.runOnUiThread(() -> callBack.onComplete(file.getPath()));
                return;
            }
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // A server that ignores the range sends the whole file again.
            if (code != HttpURLConnection.HTTP_PARTIAL) current = 0;
            long total = current + connection.getContentLengthLong();
            long start = SystemClock.elapsedRealtime(), read = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, current > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while (worker == Thread.currentThread() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    read += n;
                    long bytesPerSec = read * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                    long done = current;
                    ThreadKit.runOnUiThread(() -> callBack.onLoading(total, done, bytesPerSec));
                }
            }
            // A paused download just stops; a stream that ends early is a failure.
            if (worker != Thread.currentThread()) return;
            if (current < total) throw new EOFException(current + "/" + total);
            ThreadKit.runOnUiThread(() -> callBack.onComplete(file.getPath()));
        } catch (IOException e) {
            ThreadKit.runOnUiThread(() -> callBack.onFail(e));
        }
    }
}
