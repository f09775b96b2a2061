/*
 * Produces a persistent device identifier and provides time helpers. getDeviceID returns the id
 * already saved in a private ShareConfig store if one exists. Otherwise it chooses an id by
 * channel number, saves it and returns it, so later calls return that value whatever channel they
 * pass. The time helpers find the next occurrence of a wall-clock time, format epoch milliseconds
 * in the Asia/Shanghai zone and compare two timestamps against an hour window.
 */
package com.sdk.platform.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdKit {

    public static String getDeviceID(Context context, int channelId) {
        String deviceId = getSavedDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            PlatformLog.i(MessageFormat.format("getSavedDeviceId: {0}", deviceId));
            return deviceId;
        }
        // Channel 9999 accepts ANDROID_ID only at 12–16 characters, so 16 stays and 11 becomes a
        // UUID. Channel 8888 takes the manifest meta-data user id, falling back to a UUID when the
        // key or metaData is missing. Every other channel gets a UUID.
        switch (channelId) {
            case 9999 -> {
                deviceId = getAndroidId(context);
                if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 11 || deviceId.length() > 16)
                    deviceId = getUUID();
            }
            case 8888 -> {
                deviceId = getUUID();
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    deviceId = appInfo.metaData == null ? deviceId : appInfo.metaData.getString("com.sdk.platform.channel.USER_ID", deviceId);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            default -> deviceId = getUUID();
        }
        saveDeviceId(context, deviceId);
        PlatformLog.i(MessageFormat.format("channelId:{0} saveDeviceId: {1}",channelId, deviceId));
        return deviceId;
    }

    /**
     * Used both as the ShareConfig store name and as the key inside it.
     */
    private static String KEY = "device_id";

    private static String getSavedDeviceId(Context context) {
        ShareConfig config = new ShareConfig(context, KEY, Context.MODE_PRIVATE);
        return config.getString(KEY);
    }

    private static void saveDeviceId(Context context, String deviceId) {
        ShareConfig config = new ShareConfig(context, KEY, Context.MODE_PRIVATE);
        config.commitString(KEY, deviceId);
    }

    /**
     * 获取 AndroidId
     *
     * @param context context
     * @return AndroidId
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            PlatformLog.e("AndroidId", e.getMessage());
            return null;
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static long getTimestampForToday(String timeStr) {
        try {
            // 1. 解析传入的时间字符串（格式为 HH:mm:ss）
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // The parsed Date lies on the epoch day; only its hour, minute and second are copied,
            // read in the default time zone. Lenient parsing turns "25:00:00" into hour 1, and a
            // null timeStr throws NullPointerException, which is not caught.
            Date parsedTime = sdf.parse(timeStr);

            // 2. 获取当前的日期，调整时和分秒为传入的时间
            Calendar calendar = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, parsedTime.getHours());
            calendar.set(Calendar.MINUTE, parsedTime.getMinutes());
            calendar.set(Calendar.SECOND, parsedTime.getSeconds());
            calendar.set(Calendar.MILLISECOND, 0);  // 清除毫秒部分

            // 3. 如果当前日期的时间已经过了传入的时间，则跳到明天
            if (calendar.before(now)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // 4. 返回该时间的时间戳（毫秒级别）
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            PlatformLog.e("Failed to parse time: " + e.getMessage());
            // -1 marks a parse failure, so callers must check for it before using the result as a
            // time.
            return -1;
        }
    }

    // 对于现代 Android 版本 (API 26+)，使用 java.time 格式化
    public static String formatTimeMillisModern(long timeMillis) {
        // The branches differ in layout: on API 26+ epoch 0 gives "08:00:00", below it gives
        // "1970-01-01 08:00:00", because Shanghai is UTC+8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instant instant = Instant.ofEpochMilli(timeMillis);
            return instant.atZone(ZoneId.of("Asia/Shanghai")).toLocalDateTime()
                    .format(DateTimeFormatter.ofPattern("HH:mm:ss", Locale.getDefault()));
        } else {
            // 对于 API 26 以下，使用 SimpleDateFormat
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return sdf.format(new Date(timeMillis));
        }
    }

    public static boolean isTimeExceeded(long timestamp1, long timestamp2, int hours) {
        long timeDifference = Math.abs(timestamp2 - timestamp1);
        // The long literal keeps the product in long, which avoids int overflow; abs makes the
        // argument order irrelevant, and the strict comparison means exactly 24 hours still counts
        // for isIn24Hours.
        long limitMillis = hours * 3600000L;
        return timeDifference > limitMillis;
    }

    public static boolean isIn24Hours(long timestamp1, long timestamp2) {
        return !isTimeExceeded(timestamp1, timestamp2, 24);
    }

    public static boolean isIn7Days(long timestamp1, long timestamp2) {
        // 7 * 24 = 168 hours, which is 604,800,000 ms.
        return !isTimeExceeded(timestamp1, timestamp2, 7 * 24);
    }

}
