/*
 * Schedules and cancels alarms that broadcast to AlarmReceiver. Each alarm is a PendingIntent
 * whose request code is the alarm id, and the id is also put in the intent as an extra for the
 * receiver. Cancelling rebuilds an equal intent with the same request code so the system finds the
 * same PendingIntent. Alarms are exact when the platform allows it and inexact otherwise.
 */
package com.sdk.plugin.local.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import com.sdk.platform.common.PlatformLog;

public class AlarmUtils {
    /**
     * Together with the receiver class, this action makes up the intent identity that setAlarm and
     * cancelAlarm must both reproduce.
     */
    private static final String ACTION = "android.intent.action.vs.alarm";
    public static final String KEY_ALARM_ID = "vsAlarmId";

    public static Intent createAlarmIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        intent.setClass(context, AlarmReceiver.class);
        // Lets the broadcast reach the app even while its package is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return intent;
    }

    /**
     * 设置闹钟
     *
     * @param context      context
     * @param vsAlarmId    闹钟唯一ID
     * @param triggerTime  闹钟触发时间
     */
    public static void setAlarm(Context context, int vsAlarmId, long triggerTime){
        setAlarm(context, vsAlarmId, createAlarmIntent(context), triggerTime);
    }

    /**
     * 获取PendingIntent (区分Android12,Android12以上需要添加PendingIntent.FLAG_IMMUTABLE flag)
     * @param requestCode requestCode
     * @param intent intent
     * @param flags flags
     * @return PendingIntent
     */
    public static PendingIntent getImmutableBroadcastIntent(@NonNull Context context, int requestCode, @NonNull Intent intent, int flags){
        // From Android 12 a PendingIntent must declare its mutability; immutable is enough here
        // because the extra is added before creation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PlatformLog.d("PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE");
            flags |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }else{
            PlatformLog.d("PendingIntent.FLAG_IMMUTABLE");
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
    }
    /**
     * Activity counterpart of the broadcast helper above, with the same Android 12 handling.
     */
    public static PendingIntent getImmutableActivityIntent(@NonNull Context context, int requestCode, @NonNull Intent intent, int flags){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PlatformLog.d("PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE");
            flags |= PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }else{
            PlatformLog.d("PendingIntent.FLAG_IMMUTABLE");
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
    }

    /**
     * 设置闹钟
     *
     * @param context      context
     * @param vsAlarmId    闹钟唯一ID
     * @param intent       intent
     * @param triggerTime  闹钟触发时间
     */
    public static void setAlarm(Context context, int vsAlarmId, Intent intent, long triggerTime) {
        // Extras do not count when the system matches PendingIntents, so this value is carried by
        // FLAG_UPDATE_CURRENT, which replaces the extras of an existing match.
        intent.putExtra(KEY_ALARM_ID, vsAlarmId);
        // Using the alarm id as request code keeps alarms apart; setting the same id again
        // replaces the earlier alarm instead of adding one.
        PendingIntent alarmPendingIntent = getImmutableBroadcastIntent(context, vsAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the system service nothing is scheduled and no error is raised.
        if (alarmManager != null) {
            try{
                // On Android 12 and later without exact-alarm permission, an inexact alarm is used
                // that the system may deliver late.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    PlatformLog.d("setAlarm setAndAllowWhileIdle");
                    AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, android.app.AlarmManager.RTC_WAKEUP, triggerTime, alarmPendingIntent);
                }else{
                    PlatformLog.d("setAlarm setExactAndAllowWhileIdle");
                    alarmManager.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, triggerTime, alarmPendingIntent);
                }
            }catch (Exception e){
                // A failed scheduling call is only logged, so the caller is not told the alarm was
                // not set.
                PlatformLog.e(e.getMessage());
            }

        }
    }

    /**
     * Uses the same default intent as the matching setAlarm overload, so the cancel matches the
     * alarm it set.
     */
    public static void cancelAlarm(Context context, int vsAlarmId) {
        cancelAlarm(context, vsAlarmId, createAlarmIntent(context));
    }

    /**
     * 取消闹钟
     * @param context   context
     * @param vsAlarmId 闹钟唯一ID
     * @param intent    intent
     */
    public static void cancelAlarm(Context context, int vsAlarmId, Intent intent) {
        intent.putExtra(KEY_ALARM_ID, vsAlarmId);
        // The same request code, intent and flags rebuild a PendingIntent equal to the scheduled
        // one, which cancel needs to find it.
        PendingIntent alarmPendingIntent = getImmutableBroadcastIntent(context, vsAlarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmPendingIntent);
        }
    }
}
