package com.pribezo.screen;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息: the device's id, model, emulator signs and process width.
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * The ANDROID_ID secure setting.
     */
    public String getDeviceID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceType(Activity activity) {
        return Build.MODEL;
    }

    /**
     * True when the Build fields carry the names that emulator images use.
     */
    public boolean isEmulator(Activity activity) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * "64" in a 64-bit process (arm64-v8a, x86_64), else "32".
     */
    public String getArchType(Activity activity) {
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64") ? "64" : "32";
    }
}
