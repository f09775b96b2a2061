/*
 * Fetches A/B toggle data over HTTP and merges it into a shared Repository. syncNow queues a GET
 * on a single background thread; a 2xx body is read by readResponse, merged by processResponse,
 * and then handed as raw JSON to SDKPlatform.game().abSaveRepository. Each attempt updates the
 * network error flag. stop shuts down the scheduler, and close also shuts down the sync thread.
 */
package com.sdk.platform.ab.sync;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.ab.FPConfig;
import com.sdk.platform.ab.evaluate.Repository;
import com.sdk.platform.common.PlatformLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Synchronizer {
    private final Gson gson = new Gson();
    private final String togglesUrl;
    private final String serverSdkKey;
    private final int pollingInterval;
    private final Repository repository;
    private final FPConfig config;

    /**
     * Starts false. It is set false on any 2xx status and true on a non-2xx status or any
     * exception in syncNow. It is written on the sync thread.
     */
    private boolean isNetWorkError;

    // 轮询相关
    private ScheduledExecutorService scheduler;
    /**
     * A single thread, so queued syncNow calls run one at a time in the order they were submitted,
     * and every repository update from them happens on that thread.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Synchronizer(String serverSdkKey, String togglesUrl, int pollingInterval, Repository repository, FPConfig config) {
        this.serverSdkKey = serverSdkKey;
        this.togglesUrl = togglesUrl;
        this.pollingInterval = pollingInterval;
        this.repository = repository;
        this.config = config;
        this.isNetWorkError = false;
    }

    public boolean isNetWorkError() {
        return isNetWorkError;
    }

    public void setNetWorkError(boolean netWorkError) {
        isNetWorkError = netWorkError;
    }

    /**
     * Does nothing when the scheduler is null or already shut down. Nulling it afterwards makes a
     * repeated stop a no-op.
     */
    public void stop() {
        if (scheduler != null && !scheduler.isShutdown()) {
            PlatformLog.i("Synchronizer stop");
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Returns at once. The outcome shows only through the repository, isNetWorkError and the log.
     */
    public void syncNow() {
        PlatformLog.i("sync");
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(togglesUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // The server SDK key is sent as the raw Authorization value. The single config
                    // timeout bounds both connecting and reading.
                    connection.setRequestProperty("Authorization", serverSdkKey);
                    connection.setRequestProperty("User-Agent", "Java/0.1.0");
                    connection.setConnectTimeout(config.getTimeout());
                    connection.setReadTimeout(config.getTimeout());

                    int responseCode = connection.getResponseCode();
                    if (responseCode >= 200 && responseCode < 300) {
                        // The flag is cleared on status alone, before the body is read. A 2xx with
                        // an empty body or unparseable JSON still reports no network error.
                        setNetWorkError(false);
                        InputStream inputStream = connection.getInputStream();
                        String responseBody = readResponse(inputStream);
                        if (responseBody != null && !responseBody.isEmpty()) {
                            processResponse(responseBody);
                            // processResponse catches its own exceptions, so the raw body is still
                            // saved when parsing failed.
                            SDKPlatform.game().abSaveRepository(responseBody);
                            PlatformLog.i("Synchronizer syncNow HTTP status: " + responseCode);
                            PlatformLog.i("Synchronizer syncNow HTTP responseBody: " + responseBody);
                        } else {
                            // A null from readResponse, after a read error, also lands here.
                            PlatformLog.w("Empty response received");
                        }
                    } else {
                        setNetWorkError(true);
                        PlatformLog.e("HTTP error: " + responseCode);
                    }
                } catch (Exception e) {
                    setNetWorkError(true);
                    PlatformLog.e("ABTEST", "Exception during sync", e);
                } finally {
                    // Runs on every path, including exceptions, so the connection is released
                    // after each attempt.
                    if (connection != null) connection.disconnect();
                }
            }
        });
    }


    /**
     * Reads to end of stream with at most 1024 bytes per read, then decodes as UTF-8. For example,
     * a 2500-byte body could arrive as 1024+1024+452 and is logged as 2500. Returns null on any
     * error.
     */
    private String readResponse(InputStream inputStream) {
        try (java.io.ByteArrayOutputStream result = new java.io.ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            long totalBytesRead = 0;

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
            }

            // 记录实际读取的字节数
            PlatformLog.i("实际响应大小: " + totalBytesRead + " 字节");

            return result.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            PlatformLog.e("ABTEST", "Error reading response", e);
            return null;
        }
    }

    /**
     * 解析响应并更新 this.repository
     */
    public void processResponse(String responseBody) {
        try {
            // Parses into a fresh Repository and copies only chosen fields, so the shared instance
            // is never replaced. Toggles and segments are overwritten only when present, so a
            // response lacking segments keeps the old ones. debugUntilTime is copied
            // unconditionally. A failure is logged and leaves the repository as it was.
            Repository newState = gson.fromJson(responseBody, Repository.class);
            newState.setInitialized(true);
            // The timestamp is the local clock at parse time, not a value from the server.
            newState.setUpdatedTimestamp(System.currentTimeMillis());

            if(newState.getToggles() != null) {
                this.repository.setToggles(newState.getToggles());
            }

            if(newState.getSegments() != null) {
                this.repository.setSegments(newState.getSegments());
            }

            this.repository.setInitialized(true);
            this.repository.setUpdatedTimestamp(newState.getUpdatedTimestamp());
            this.repository.setDebugUntilTime(newState.getDebugUntilTime());

            PlatformLog.i("Synchronizer processResponse success");
        } catch (Exception e) {
            PlatformLog.e("ABTEST", "Synchronizer error when processResponse", e);
        }
    }

    /**
     * 停止轮询并关闭资源
     */
    public void close() {
        // Submitted syncs still run to completion. Later syncNow calls are rejected by the
        // executor with RejectedExecutionException.
        stop();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}
