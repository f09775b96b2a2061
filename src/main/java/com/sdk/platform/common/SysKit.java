/*
 * Holds one process-wide snapshot of device and app facts that init fills once from a Context:
 * locale, version name and code, device id, country, time-zone offset, total and available RAM,
 * and, through a callback, the advertising id. The getters return these cached values, so most
 * read null or zero until init runs, and available memory is not refreshed after init. Static
 * helpers also give the SIM or locale country, the signing-key hash and a readable device name.
 */
package com.sdk.platform.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

public class SysKit {
    private static final SysKit sysKit = new SysKit();
    /**
     * Channel id given to init and passed on to the device-id lookup.
     */
    int channelId;
    private Locale locale;
    private String country;
    private String versionName;
    private int versionCode;
    private String deviceId;
    private String googleAdId;
    private String offset;
    private long totalRam;
    private long availMem;

    public static SysKit me() {
        return sysKit;
    }

    public void init(Context context, int channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list, and its first entry is the
            // user's primary choice.
            this.locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            this.locale = context.getResources().getConfiguration().locale;
        }
        this.channelId = channelId;
        versionName = getAppVersionName(context);
        versionCode = getAppVersionCode(context);
        deviceId = DeviceIdKit.getDeviceID(context, channelId);
        country = CountryKit.getCountry(context);
        offset = getOffsetHours();
        totalRam = getRamCache(context);
        // googleAdId stays null until this callback runs, so a caller reading it earlier gets
        // null.
        GoogleAdvertising.googleAdId(context, new GoogleAdvertising.OnGoogleIdCallback() {
            @Override
            public void onGoogleAdId(String adId) {
                Log.d("SDKPlatform", "AdvertisingId:" + adId);
                googleAdId = adId;
            }
        });
    }

    public String country() {
        // A null or empty country reads as "", so callers never receive null here.
        if (TextUtils.isEmpty(country)) return "";
        return country;
    }

    public void country(Context context, String country) {
        this.country = country;
        CountryKit.setCountry(context, country);
    }

    public String locale() {
        // Requires init first, since locale is only set there.
        return locale.toString();
    }

    public String language() {
        // Trace: "en" has no separator and is returned as is; "en-US" gives "en"; "abc-x" splits
        // to "abc", which is not two letters, and falls through to "NONE".
        String language = locale.getLanguage();
        if (language.contains("-")) {
            language = language.split("-")[0];
            if (language.length() == 2) return language;
        } else if (language.contains("_")) {
            language = language.split("_")[0];
            if (language.length() == 2) return language;
        } else return language;
        return "NONE";
    }


    public String region() {
        return locale.getCountry();
    }

    public String versionName() {
        return versionName;
    }

    public int versionCode() {
        return versionCode;
    }

    public String deviceId() {
        return deviceId;
    }

    public String googleAdId() {
        return googleAdId;
    }

    public String offsetHours() {
        return offset;
    }

    public long getTotalRam() {
        return totalRam;
    }

    public long getAvailMem() {
        return availMem;
    }

    private static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "unKnow" marks a failed lookup of this package's info.
        return packageInfo == null ? "unKnow" : packageInfo.versionName;
    }

    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup falls back to 0.
        return packageInfo == null ? versionCode : packageInfo.versionCode;

    }

    private static String getOffsetHours() {
        TimeZone timeZoneDefault = TimeZone.getDefault();
        // Raw offset excludes daylight saving, and integer division truncates toward zero:
        // 19800000 ms (+5:30) gives "5", and -12600000 ms (-3:30) gives "-3".
        int offs = timeZoneDefault.getRawOffset() / (60 * 60 * 1000);
        return String.valueOf(offs);
    }

    public static String getCountryWithSim(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                String country = telManager.getSimCountryIso();
                // The SIM ISO code is upper-cased, e.g. "us" becomes "US"; an empty code falls
                // through to "".
                if (!TextUtils.isEmpty(country)) return country.toUpperCase();
            }
        } catch (Error | Exception e) {
            PlatformLog.e(e.getMessage());
        }
        return "";
    }


    public static String getCountry(Context context) {
        String sim = getCountryWithSim(context);
        // Without a SIM country, the default locale's country is used, which is itself "" when the
        // locale has no region.
        if (TextUtils.isEmpty(sim)) {
            return Locale.getDefault().getCountry().toUpperCase();
        }
        return sim;
    }

    private long getRamCache(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalRam = memoryInfo.totalMem;
        long availableRam = memoryInfo.availMem;
        PlatformLog.d("totalRam: " + totalRam);
        PlatformLog.d("availableRam: " + availableRam);
        // Side effect: available memory is stored in MiB, so it reflects the moment init ran; e.g.
        // 2147483648 bytes gives 2048.
        availMem = availableRam / 1024 / 1024;
        // Total memory in MiB: 4294967296 bytes / 1048576 = 4096.
        return totalRam / 1048576;  //1024 * 1024
    }


    public String getKeyHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed because the loop returns on its first pass; an
            // empty array falls through to "".
            for (Signature signature : packageInfo.signatures) {
                // "SHA" is SHA-1 in the standard providers; Base64.DEFAULT ends with a newline, so
                // the 20-byte digest yields 28 characters plus "\n".
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                Log.d("KeyHash", "1KeyHash: " + keyHash);
                return keyHash;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            PlatformLog.e("KeyHash", e.getMessage());
        }
        return "";
    }


    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A case-insensitive prefix check avoids repeating the maker: manufacturer "maker" with
        // model "Maker X1" gives "Maker X1", while model "X1" gives "maker X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

}
