/*
 * Plays short device vibrations, gated by a user vibration level kept in shared preferences. init
 * must run first, supplying the system vibrator and the preference store. oneVibrate() maps the
 * stored level to an amplitude for a 100 ms pulse, while the other methods take explicit
 * durations, amplitudes or waveforms. Before Android O the amplitudes are dropped and only timings
 * are played.
 */
package com.sdk.platform.common;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorKit {

    public enum VibrationLevel {
        NONE(0),
        WEAK(1),
        MEDIUM(2),
        STRONG(3);

        private final int value;

        VibrationLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps the numeric level back to the enum; any value outside 0 to 3 throws
         * IllegalArgumentException.
         */
        public static VibrationLevel fromValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return WEAK;
                case 2:
                    return MEDIUM;
                case 3:
                    return STRONG;
                default:
                    throw new IllegalArgumentException("Invalid value: " + value);
            }
        }
    }

    private static final String PREFS_NAME = "VibrationPrefs";
    private static final String KEY_VIBRATION_LEVEL = "vibration_level";


    private static final VibratorKit vibratorKit = new VibratorKit();

    public static VibratorKit me() {
        return vibratorKit;
    }

    private Vibrator vibrator;
    private ShareConfig shareConfig;

    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shareConfig = new ShareConfig(context, PREFS_NAME);
    }

    public void setVibrationLevel(VibrationLevel level) {
        // Saved as the enum name, not its number, so renaming a constant would leave older saved
        // values unreadable by valueOf.
        shareConfig.commitString(KEY_VIBRATION_LEVEL, level.name());
    }

    public VibrationLevel getVibrationLevel() {
        // With nothing saved the level is NONE, so vibration stays off until a level is set; a
        // saved name that matches no constant makes valueOf throw.
        String levelName = shareConfig.getString(KEY_VIBRATION_LEVEL, VibrationLevel.NONE.name());
        return VibrationLevel.valueOf(levelName);
    }

    public void oneVibrate() {
        if (hasVibrator()) {
            VibrationLevel level = getVibrationLevel();
            if (level != VibrationLevel.NONE) {
                int amplitude;
                // Amplitudes use VibrationEffect's 1 to 255 scale: WEAK 50, MEDIUM 150, STRONG
                // 255.
                switch (level) {
                    case WEAK:
                        amplitude = 50;
                        break;
                    case MEDIUM:
                        amplitude = 150;
                        break;
                    case STRONG:
                        amplitude = 255;
                        break;
                    default:
                        amplitude = 1; // 默认振动幅度
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(100, amplitude);
                    vibrator.vibrate(vibrationEffect);
                } else {
                    // Before Android O the amplitude cannot be set, so every level other than NONE
                    // gives the same 100 ms pulse.
                    vibrator.vibrate(100);
                }
            }
        }
    }


    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }


    public boolean hasAmplitudeControl() {
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return vibrator.hasAmplitudeControl();
        }
        return false;
    }

    /**
     * Ignores the stored level; an amplitude of zero or less plays nothing, and before O only the
     * duration in milliseconds is used.
     */
    public void oneVibrate(long times, int amplitude) {
        if (hasVibrator()) {
            PlatformLog.i("oneVibrate times:" + times);
            PlatformLog.i("oneVibrate amplitude:" + amplitude);
            if (amplitude > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect vibrationEffect = VibrationEffect.createOneShot(times, amplitude);
                    vibrator.vibrate(vibrationEffect);
                    PlatformLog.i("oneVibrate times>=O");
                } else {
                    vibrator.vibrate(times);
                    PlatformLog.i("oneVibrate times<O");
                }
            }
        }

    }

    public void vibrate2Times() {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (hasAmplitudeControl()) {
                // Timings and amplitudes pair by index: wait 0 ms, amplitude 150 for 30 ms,
                // silence for 110 ms, amplitude 70 for 20 ms, giving two taps, the second softer,
                // over 160 ms.
                long[] timings = new long[]{
                        0,
                        30,
                        110,
                        20,
                };
                int[] amplitudes = new int[]{
                        0,
                        150,
                        0,
                        70
                };
                waveformVibrate(timings, amplitudes, -1);
            } else {
                // Without amplitude control a shorter, even pattern is used: pulses of 20 ms and
                // 10 ms, 100 ms apart, both at 50.
                long[] timings = new long[]{
                        0,
                        20,
                        100,
                        10,
                };
                int[] amplitudes = new int[]{
                        0,
                        50,
                        0,
                        50
                };
                waveformVibrate(timings, amplitudes, -1);
            }
        }
    }

    /**
     * @param timings    持续时间
     * @param amplitudes 强度变化
     * @param repeat     -1:不重复, &gt;0开始的下一个索引
     */
    public void waveformVibrate(long[] timings, int[] amplitudes, int repeat) {
        // createWaveform needs timings and amplitudes of equal length; repeat -1 plays once, while
        // an index loops from that entry.
        if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(
                    timings,
                    amplitudes,
                    repeat);
            vibrator.vibrate(vibrationEffect);
        } else if (vibrator != null) {
            // Before O the amplitudes are ignored and the timings alternate off and on, starting
            // with off, so a leading 0 starts vibrating at once.
            vibrator.vibrate(timings, repeat);
        }
    }
}
