/*
 * Robolectric tests of device-facing calls on SDKPlatform.game(). They cover vibration against a
 * shadowed Vibrator, a device id for channel 8888 with no manifest meta-data, country, notch and
 * config values after login, and the splash overlay leaving the Unity player. Each test drives the
 * SDK through the activity and backend from SdkTestBase and checks the outcome through Robolectric
 * shadows or the Unity bridges.
 */
package com.sdk.platform.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.widget.ImageView;

import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.unity.UnityActivity;
import com.sdk.platform.api.unity.UnityConfigBridge;
import com.sdk.platform.api.unity.UnityGameBridge;
import com.sdk.platform.common.DeviceIdKit;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceTest extends SdkTestBase {

    @Test
    public void vibrationFollowsTheChosenLevel() {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        // Amplitude control is switched on before any call, so the hasAmplitudeControl assertion
        // at the end reflects this shadow's setting.
        vibrator.setHasAmplitudeControl(true);
        // With no level chosen yet, oneVibrate leaves the vibrator idle, which is the baseline for
        // the level-2 calls below.
        SDKPlatform.game().oneVibrate();
        assertFalse(vibrator.isVibrating());

        SDKPlatform.game().setVibrationLevel(2);
        assertEquals(2, SDKPlatform.game().getVibrationLevel());
        SDKPlatform.game().oneVibrate();
        assertTrue(vibrator.isVibrating());
        // The first argument is the duration, so the shadow records 250 ms.
        SDKPlatform.game().oneVibrate(250, 3);
        assertEquals(250, vibrator.getMilliseconds());
        // A repeat index of -1 plays the waveform once, and the shadow keeps the timing array
        // exactly as passed.
        SDKPlatform.game().waveformVibrate(new long[]{0, 100, 50, 100}, new int[]{0, 255, 0, 255}, -1);
        assertArrayEquals(new long[]{0, 100, 50, 100}, vibrator.getPattern());
        assertTrue(SDKPlatform.game().hasAmplitudeControl());
    }

    /** Channel 8888 in an app whose manifest has no meta-data still gets a device id. */
    @Test
    public void channel8888WithoutMetaDataGetsADeviceId() {
        // Clears any id left in the device_id preferences by earlier runs, so the id checked below
        // is produced with the meta-data set to null.
        activity.getSharedPreferences("device_id", 0).edit().clear().commit();
        // A null metaData on the package's ApplicationInfo stands for a manifest with no meta-data
        // entries.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        assertFalse(DeviceIdKit.getDeviceID(activity, 8888).isEmpty());
    }

    @Test
    public void deviceAndConfigAnswerTheSettingsAndTheServer() {
        initAndLogin();
        // The expected values come from the test setup: country US, no notch, game id 1001, key
        // gamekey1, and the backend's sdkHost property.
        assertEquals("US", SDKPlatform.game().getCountry());
        assertFalse(SDKPlatform.game().isNotchScreen());
        assertEquals(0, SDKPlatform.game().getNotchHeight());
        assertFalse(SDKPlatform.game().getSdkUserID().isEmpty());
        assertEquals(1001, UnityConfigBridge.gameId());
        assertEquals("gamekey1", UnityConfigBridge.gameKey());
        assertEquals(backend.prop("sdkHost"), UnityConfigBridge.sdkHost());
        assertEquals("0", UnityConfigBridge.mediaId());
        assertTrue(UnityConfigBridge.appDebug());
    }

    @Test
    public void hidingTheSplashFadesTheOverlayOut() {
        // The cast holds only because the test activity is a UnityActivity, whose player holds the
        // splash ImageView as its first child until it is hidden.
        UnityActivity unity = (UnityActivity) activity;
        assertTrue(unity.getPlayer().getChildAt(0) instanceof ImageView);
        UnityGameBridge.hideSplash();
        // Time is moved on by 500 ms so the fade can finish before the player's first child is
        // checked.
        advance(500);
        assertNull(unity.getPlayer().getChildAt(0));
    }
}
