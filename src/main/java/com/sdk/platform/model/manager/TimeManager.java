/*
 * Supplies network-corrected time, fetched in the background by SNTP from three hosts in turn and
 * then from the HTTP Date header of two URLs. syncTimeAsync stores the fetched time as serverTime
 * and the elapsedRealtime at that moment as localTime, and getSyncTime adds the time elapsed since
 * then. It also tracks a rising day counter that triggers a new-day launch, and fires login events
 * on days 2, 3, 7, 14 and 30, saving the last day fired in the "TIME" store.
 */
package com.sdk.platform.model.manager;

import android.content.Context;
import android.os.SystemClock;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.SntpClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps network time as a pair of values, serverTime and the elapsedRealtime at which
 * it was set. Later readings are therefore unaffected by changes to the device clock.
 */
public class TimeManager {
    /**
     * Milliseconds, used as the SNTP timeout and as the HTTP connect and read timeouts.
     */
    private static final int REQUEST_TIMEOUT = 3000;
    // 单例
    private final static TimeManager timeManager;
    // 服务器时间
    private long serverTime;
    // 本地时间
    private long localTime;
    // 修正时间
    private long deltaTime;
    //当前天
    private int dayTime;

    static {
        timeManager = new TimeManager();
    }

    public static TimeManager me() {
        return timeManager;
    }

    public String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()); // 定义时间格式
        Date currentTime = new Date(); // 获取当前时间
        return sdf.format(currentTime); // 将当前时间按照指定格式输出，并返回
    }

    public long getTimestamp() {
        // Milliseconds since boot, counting deep sleep; changes to the wall clock do not affect
        // it.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Example: serverTime 1,000,000 set at localTime 5,000, read at timestamp 8,000, gives delta
     * 3,000 and returns 1,003,000; the result stays 0 until a sync succeeds.
     */
    public synchronized long getSyncTime() {
        updateDeltaTime();
        if (serverTime != 0) {
            return serverTime + deltaTime;
        }
        return serverTime;
    }

    /**
     * Overwrites deltaTime on every call with the milliseconds since the last setLocalTime.
     */
    public void updateDeltaTime() {
        long curTime = getTimestamp();
        long subTime = curTime - localTime;
        setDeltaTime(subTime);
    }

    /**
     * Only a rising value counts: 12 after 11 calls launchNewDay once, while 12 again or 10
     * changes nothing.
     */
    public void updateDayTime(int time) {
        if (time > dayTime) {
            this.dayTime = time;
            SDKPlatform.game().launchNewDay();
        }
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        PlatformLog.d("setServerTime:" + serverTime);
        this.serverTime = serverTime;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        PlatformLog.d("setLocalTime:" + localTime);
        this.localTime = localTime;
    }

    public long getDeltaTime() {
        return deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public int getDayTime() {
        return dayTime;
    }

    public void setDayTime(int dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * A single thread runs syncs one at a time in submission order.
     */
    private final ExecutorService timeSyncExecutor = Executors.newSingleThreadExecutor();
    private final String[] httpsUrls = {
            "https://connectivitycheck.gstatic.com/generate_204",
            "https://connect.rom.miui.com/generate_204"
    };

    public void syncTimeAsync() {
        timeSyncExecutor.execute(() -> {
            long time = syncTimeWithNtpBlocking();
            if (time > 0) {
                // Both values are set under the same lock as getSyncTime, so a reader never pairs
                // a new serverTime with an old localTime.
                synchronized (this) {
                    // 设置服务器毫秒时间戳
                    setServerTime(time);
                    // 设置开机时间毫秒时间戳
                    setLocalTime(getTimestamp());
                }
                PlatformLog.i("Time sync success and set internally: " + time);
            } else {
                PlatformLog.w("Time sync failed.");
            }
        });
    }

    /**
     * Hosts are tried in order and the first success wins; an exception is logged and the next
     * host is tried, and HTTPS is the fallback when none succeed.
     */
    private long syncTimeWithNtpBlocking() {
        String[] ntpServers = {"time.apple.com", "pool.ntp.org", "time.windows.com"};
        for (String host : ntpServers) {
            long timestamp = 0;
            SntpClient sntpClient = new SntpClient();
            try {
                if (sntpClient.requestTime(host, REQUEST_TIMEOUT)) {
                    // Adds the time since the NTP reply was received, so the result is the current
                    // time at this call, not at receipt.
                    long elapsedToNow = SystemClock.elapsedRealtime() - sntpClient.getNtpTimeReference();
                    timestamp = sntpClient.getNtpTime() + elapsedToNow;
                    return timestamp;
                }
            } catch (Exception e) {
                PlatformLog.e("NTP Server failed: " + host);
                PlatformLog.e(e);
            }
        }
        return generateNetTimeByHttpsBlocking();
    }

    public long generateNetTimeByHttpsBlocking() {
        for (String urlString : httpsUrls) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlString);

                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(REQUEST_TIMEOUT);
                conn.setReadTimeout(REQUEST_TIMEOUT);

                // Reading the header performs the request without reading the body.
                String dateString = conn.getHeaderField("Date");
                if (dateString != null) {
                    // HTTP dates use English day and month names, so Locale.US keeps parsing
                    // correct on any device locale.
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    Date serverDate = format.parse(dateString);
                    if (serverDate != null) {
                        long serverTimeInMillis = serverDate.getTime();
                        PlatformLog.i("serverTime is :" + serverTimeInMillis);
                        return serverTimeInMillis;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        // 0 means failure, and syncTimeAsync then leaves the stored times unchanged.
        return 0L;
    }


    /**
     * A sorted map lets floorKey find the largest milestone not above the given day.
     */
    private static final NavigableMap<Integer, String> LOGIN_EVENTS = new TreeMap<Integer, String>() {
        {
            put(2, "custom_login_2");
            put(3, "custom_login_3");
            put(7, "custom_login_7");
            put(14, "custom_login_14");
            put(30, "custom_login_30");
        }
    };

    public void checkRetentionDays(Context context, int day) {
        PlatformLog.i("TimeManager checkRetentionDays =" + day);
        int oldDays = getRetentionDays(context);
        Integer exactDay = LOGIN_EVENTS.floorKey(day);
        // Fires only on an exact milestone above the last one fired: day 7 with 3 stored fires
        // custom_login_7, day 8 gives floorKey 7 but 8 is not 7, and day 7 with 7 stored does
        // nothing.
        if (null != exactDay && oldDays < exactDay && day == exactDay) {
            SDKPlatform.game().tripartiteEvent(LOGIN_EVENTS.get(exactDay), "");

            //存储最后一次天数
            saveRetentionDays(context, day);
        }
    }

    public void saveRetentionDays(Context context, int day) {
        // Each call opens the "TIME" store anew with mode 0.
        new ShareConfig(context, "TIME", 0).commitInt("oldDays", day);
    }

    public int getRetentionDays(Context context) {
        return new ShareConfig(context, "TIME", 0).getInt("oldDays", 0);
    }

}
