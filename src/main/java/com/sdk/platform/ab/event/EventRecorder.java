/*
 * Buffers access events and periodically posts them as one aggregated JSON batch.
 * recordAccessEvent appends to an in-memory list. flush, driven by the single-thread timer created
 * in start, and stop only queue a doFlush task, which a daemon dispatcher thread started by the
 * constructor runs in order. doFlush swaps the buffer out under the instance lock and hands the
 * copy to a fresh thread that aggregates it with AccessStats and sends the POST, so neither the
 * timer nor the dispatcher waits on the network.
 */
package com.sdk.platform.ab.event;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.platform.ab.FPConfig;
import com.sdk.platform.common.PlatformLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 负责批量发送事件到服务器
 */
public class EventRecorder {
    private final String serverSdkKey;
    private final String eventsUrl;
    /**
     * Milliseconds, used both as the first delay and as the gap between one periodic flush call
     * returning and the next starting.
     */
    private final int flushInterval;
    private final List<AccessEvent> accessEvents;
    private final Gson gson;
    private final FPConfig config;

    private ScheduledExecutorService scheduler;
    /**
     * Set once by stop and never cleared; start, recordAccessEvent, flush and flushNow refuse work
     * after it, and the dispatcher uses it to decide when to exit.
     */
    private boolean closed;
    /**
     * FIFO of pending tasks, also the monitor for wait and notify between addTask and the
     * dispatcher.
     */
    private final List<Runnable> taskQueue = new ArrayList<Runnable>();
    private boolean isProcessingQueue = false;

    /**
     * The dispatcher starts here, so queued tasks run even before start; start only adds the
     * periodic timer.
     */
    public EventRecorder(String serverSdkKey, String eventsUrl, int flushInterval, FPConfig config) {
        this.serverSdkKey = serverSdkKey;
        this.eventsUrl = eventsUrl;
        this.flushInterval = flushInterval;
        this.config = config;
        this.accessEvents = new ArrayList<AccessEvent>();
        this.closed = false;
        this.gson = new Gson();

        // 启动任务处理线程
        startTaskProcessor();
    }

    public void start() {
        if (closed) {
            PlatformLog.w("EventRecorder start warn, already closed");
            return;
        }

        // 单线程池 - 只用于调度刷新任务
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // 定期刷新
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, flushInterval, flushInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Shuts the timer down first so no more periodic flushes are queued, then marks closed and
     * queues one final doFlush. A second call finds closed already set and queues nothing.
     */
    public void stop() {
        if (scheduler != null && !scheduler.isShutdown()) {
            PlatformLog.i("EventRecorder stop");
            scheduler.shutdown();
            scheduler = null;
        }

        if (!closed) {
            closed = true;
            addTask(new Runnable() {
                @Override
                public void run() {
                    doFlush();
                }
            });
        }
    }

    /**
     * Synchronized with doFlush on this instance, so an added event is either in the batch being
     * copied or stays for the next one, never dropped between copy and clear.
     */
    public synchronized void recordAccessEvent(AccessEvent event) {
        PlatformLog.i("EventRecorder recordAccessEvent1");
        if (closed) {
            PlatformLog.w("EventRecorder recordAccessEvent warn, already closed");
            return;
        }
        PlatformLog.i("EventRecorder recordAccessEvent2");
        accessEvents.add(event);
    }

    public void flush() {
        if (closed) {
            PlatformLog.w("EventRecorder flush warn, already closed");
            return;
        }

        addTask(new Runnable() {
            @Override
            public void run() {
                doFlush();
            }
        });
    }

    private void startTaskProcessor() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PlatformLog.i("Starting event dispatcher");
                    // Keeps looping after closed becomes true until every queued task has run,
                    // including the final flush from stop.
                    while (!closed || !taskQueue.isEmpty()) {
                        Runnable task = null;
                        synchronized (taskQueue) {
                            if (taskQueue.isEmpty()) {
                                try {
                                    // The one-second timeout makes the loop recheck closed even
                                    // when no notify arrives.
                                    taskQueue.wait(1000);
                                } catch (InterruptedException e) {
                                    // 忽略中断
                                }
                                continue;
                            }
                            // Removed under the lock but run outside it, so addTask is not blocked
                            // while a task executes; a failing task is logged and the loop moves
                            // on.
                            task = taskQueue.remove(0);
                        }

                        if (task != null) {
                            try {
                                task.run();
                            } catch (Exception e) {
                                PlatformLog.e("ABTEST", "Error processing event task", e);
                            }
                        }
                    }
                    PlatformLog.i("Event dispatcher stopped");
                } catch (Exception ex) {
                    PlatformLog.e("ABTEST", "EventRecorder startDispatch error", ex);
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void addTask(Runnable task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
            taskQueue.notify();
        }
    }

    /**
     * 立即刷新所有事件到服务器（网络请求在后台线程执行）
     */
    public void flushNow() {
        if (closed) {
            PlatformLog.w("EventRecorder flushNow warn, already closed");
            return;
        }

        try {
            doFlush();
        } catch (Exception e) {
            PlatformLog.e("ABTEST", "Error in flushNow", e);
        }
    }

    private synchronized void doFlush() {
        PlatformLog.i("EventRecorder doFlush starting1");
        // An empty buffer sends nothing and starts no thread.
        if (accessEvents.isEmpty()) {
            return;
        }
        PlatformLog.i("EventRecorder doFlush starting2");
        // Copy-then-clear gives the send thread its own list, so events recorded afterwards go
        // into the next batch.
        final List<AccessEvent> accessEventsCopy = new ArrayList<AccessEvent>(accessEvents);
        accessEvents.clear();

        PlatformLog.i("EventRecorder doFlush starting with " + accessEventsCopy.size() + " events");

        // 创建异步任务来处理网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformLog.i("EventRecorder doFlush Async task started with " + accessEventsCopy.size() + " events");
                HttpURLConnection connection = null;
                try {

                    // 转换事件
                    AccessCounter.AccessStats accessStats = AccessCounter.AccessStats.fromEvents(accessEventsCopy);

                    // 构建请求数据
                    JsonObject requestDataObject = new JsonObject();
                    JsonObject accessStatsObject = new JsonObject();
                    accessStatsObject.addProperty("startTime", accessStats.getStartTime());
                    accessStatsObject.addProperty("endTime", accessStats.getEndTime());

                    JsonObject countersObject = new JsonObject();
                    for (String key : accessStats.getCounters().keySet()) {
                        JsonElement countersToJSON = gson.toJsonTree(accessStats.getCounters().get(key));
                        countersObject.add(key, countersToJSON);
                    }
                    accessStatsObject.add("counters", countersObject);

                    requestDataObject.add("access", accessStatsObject);

                    // The body is a JSON array holding one object, e.g.
                    // [{"access":{"startTime":50,"endTime":200,"counters":{"k":[{"index":0,"version":3,"value":true,"count":2}]}}}].
                    String requestDataJson = gson.toJson(new Object[]{requestDataObject});

                    // 发送请求
                    URL url = new URL(eventsUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // The server SDK key is the whole Authorization value, with no scheme prefix.
                    connection.setRequestProperty("Authorization", serverSdkKey);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("User-Agent", "Java/1.0.0");
                    connection.setDoOutput(true);
                    // Connect and read each time out after 5 seconds; a timeout lands in the catch
                    // below and is only logged.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // 写入请求体
                    OutputStream os = null;
                    try {
                        os = connection.getOutputStream();
                        byte[] input = requestDataJson.getBytes("utf-8");
                        os.write(input, 0, input.length);
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    // 读取响应
                    int statusCode = connection.getResponseCode();
                    if (statusCode >= 200 && statusCode < 300) {
                        PlatformLog.i("EventRecorder doFlush success, status: " + statusCode);
                    } else {
                        PlatformLog.e("EventRecorder doFlush error, status: " + statusCode);
                    }

                    PlatformLog.i("EventRecorder doFlush Async task completed successfully");
                } catch (Exception e) {
                    PlatformLog.e("ABTEST", "EventRecorder doFlush Async task execution error", e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            PlatformLog.e("ABTEST", "EventRecorder doFlush Error closing connection", e);
                        }
                    }
                }
            }
        }).start();
    }
}
