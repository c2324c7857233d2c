/*
 * Exercises ConverUtil's device, display, notch, storage, network, clipboard and restart helpers
 * against the running game activity that RunningGame sets up before each test. Each test sets
 * Robolectric shadow state, such as secure settings, build fields, system properties, package
 * features or connectivity, and then checks what the static helpers read back. The helpers take no
 * context argument, so that shadow state is the only way a test can feed them. Tests that lower
 * Build.VERSION.SDK_INT save it first and restore it in a finally block, because the field is
 * static and would otherwise carry into later tests in the same runner.
 */
package com.caldario.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.caldario.RunningGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

public class ConverUtilTest extends RunningGame {

    @Test
    public void deviceFacts() {
        // The ANDROID_ID and model written here reach the helpers only through the shared shadow
        // state, since no context or value is passed to them.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d");
        ShadowBuild.setModel("Pixel 8");
        assertEquals("9f8e7d", ConverUtil.getDeviceID());
        assertEquals("Pixel 8", ConverUtil.getDeviceType());
        assertEquals("2024112601", ConverUtil.getVersion());
        // The default Robolectric fingerprint is not reported as an emulator, while the generic
        // emulator-style fingerprint set next flips the result to true.
        assertFalse(ConverUtil.isEmulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/test-keys");
        assertTrue(ConverUtil.isEmulator());
        // The override is padded with spaces, so the expected "1" shows that isEmulator2 trims the
        // value. An unset property comes back as the empty string, not null.
        ShadowSystemProperties.override("ro.kernel.qemu", " 1 ");
        assertEquals("1", ConverUtil.isEmulator2("ro.kernel.qemu"));
        assertEquals("", ConverUtil.isEmulator2("ro.no.such.property"));
        assertTrue(ConverUtil.isART64());
    }

    @Test
    public void brightness() {
        // The window brightness reads back exactly, with zero tolerance. The user brightness is
        // the system 0–255 setting scaled to 0–1, so 128 becomes 128/255, about 0.502.
        ConverUtil.setScreenBrightness(0.25f);
        assertEquals(0.25f, ConverUtil.getScreenBrightness(), 0f);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(128 / 255f, ConverUtil.getUserScreenBrightness(), 1e-6f);
    }

    @Test
    public void noNotch() {
        // With the default configuration and no manufacturer hints, no notch is reported: the info
        // string is empty and the height is 0.
        assertEquals("", ConverUtil.getNotchScreenInfo());
        assertEquals(0f, ConverUtil.getNotchScreenHeight(), 0f);
    }

    @Test
    @Config(qualifiers = "land")
    public void notchBeforeAndroidPFromOppoFlag() {
        // SDK_INT is lowered to the 8.1 level so that the pre-P notch path is taken. The real
        // value is saved here for the finally block.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // Enabling this system feature on its own is enough to produce an 80-pixel notch
            // height in landscape.
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            assertEquals(80f, ConverUtil.getNotchScreenHeight(), 0f);
            // The info string is six numbers joined by underscores: 0 and 0, then width minus 80
            // and height, then width and height. For a 470-by-320 display this reads
            // 0_0_390_320_470_320.
            assertEquals("0_0_" + (dm.widthPixels - 80) + "_" + dm.heightPixels + "_" + dm.widthPixels + "_" + dm.heightPixels,
                    ConverUtil.getNotchScreenInfo());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void huaweiNotchTurnedBackToPortrait() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        // Setting only the manufacturer, with no feature flag, is also enough to produce a
        // landscape info string.
        ShadowBuild.setManufacturer("HUAWEI");
        try {
            assertTrue(ConverUtil.getNotchScreenInfo().startsWith("0_0_"));
            // After the switch to portrait and a pause/resume cycle, the height is still 80 but
            // the info string is empty, so the string depends on orientation and the height does
            // not.
            RuntimeEnvironment.setQualifiers("port");
            controller.pause().resume();
            assertEquals(80f, ConverUtil.getNotchScreenHeight(), 0f);
            assertEquals("", ConverUtil.getNotchScreenInfo());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void obbFilePath() {
        // An external storage directory has to exist for getObbDir to resolve. The expected path
        // is that directory plus "main.", a version number, a package-style name and ".obb".
        ShadowEnvironment.addExternalDir("sdcard");
        assertEquals(activity.getObbDir().getPath() + "/main.2024112601.com.an1.wyxzbt.quick.obb", ConverUtil.getObbFilePath());
    }

    @Test
    public void networkAccessibility() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network counts as accessible. Clearing the active network to null
        // makes the check return false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConverUtil.getNetworkAccessibility());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConverUtil.getNetworkAccessibility());
    }

    @Test
    public void clipboard() {
        // An empty clipboard reads back as "" rather than null, and copied text reads back
        // unchanged.
        assertEquals("", CutBoardTool.getTextClipboard());
        CutBoardTool.copyTextToClipboard("invite-code 7Q");
        assertEquals("invite-code 7Q", CutBoardTool.getTextClipboard());
    }

    @Test
    public void restartSetsTheRelaunchAlarmAndFinishes() {
        // The time is taken before the call, so a trigger time of before + 100 or later proves the
        // alarm is at least 100 ms ahead.
        long before = System.currentTimeMillis();
        // restartApplication schedules a one-shot RTC alarm whose pending intent starts the splash
        // activity, and it also finishes the current activity.
        ConverUtil.restartApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 100);
        assertEquals("com.caldario.issue.SplashActivity",
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
