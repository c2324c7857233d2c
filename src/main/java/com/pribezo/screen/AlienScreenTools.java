/*
 * Shares one instance that follows the default display's rotation and sends each notch question to
 * a provider picked at call time. onResume and onPause must come in pairs from the activity's
 * lifecycle: onResume reads the rotation and registers the display listener, onPause removes it,
 * and between them any display change refreshes angle. Both reach the display service through
 * ActManager's activity, which must be set first.
 */
package com.pribezo.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.caldario.and.ActManager;
import com.pribezo.screen.notch.CutoutNotchProvider;
import com.pribezo.screen.notch.HuaweiNotchProvider;
import com.pribezo.screen.notch.MiuiNotchProvider;
import com.pribezo.screen.notch.NotchProvider;
import com.pribezo.screen.notch.OppoNotchProvider;

import java.util.List;

/**
 * 异形屏工具: answers notch questions through the NotchProvider of this system and ROM, and keeps
 * angle, the display's rotation in degrees, while the activity is resumed.
 */
public class AlienScreenTools {

    private static AlienScreenTools instance;

    /**
     * 0, 90, 180 or 270; the providers move the notch to the edge it is on at that rotation.
     */
    public int angle = 0;

    /**
     * Created once with the instance and reused for every query.
     */
    private final NotchProvider cutoutProvider = new CutoutNotchProvider();
    private final NotchProvider huaweiProvider = new HuaweiNotchProvider();
    private final NotchProvider miuiProvider = new MiuiNotchProvider();
    private final NotchProvider oppoProvider = new OppoNotchProvider();

    /**
     * Added and removed displays are ignored; a change on any display, whatever its id, re-reads
     * the default display's rotation.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            updateAngle();
        }
    };

    public static synchronized AlienScreenTools getInstance() {
        if (instance == null) {
            instance = new AlienScreenTools();
        }
        return instance;
    }

    public void onResume() {
        // The rotation is read at once, because changes made while paused were not heard;
        // afterwards callbacks arrive through a Handler on the main looper.
        updateAngle();
        getDisplayManager().registerDisplayListener(displayListener, new Handler(Looper.getMainLooper()));
    }

    public void onPause() {
        getDisplayManager().unregisterDisplayListener(displayListener);
    }

    private DisplayManager getDisplayManager() {
        return (DisplayManager) ActManager.getActivity().getSystemService(Context.DISPLAY_SERVICE);
    }

    private void updateAngle() {
        Activity activity = ActManager.getActivity();
        // Without an activity, angle keeps its last value, 0 at first; a rotation of ROTATION_270,
        // which is 3, gives 270.
        if (activity != null) {
            // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
            angle = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        }
    }

    /**
     * From Android 9 the platform cutout API answers for every device; below it Huawei is checked
     * before MIUI, and any other device gets the Oppo provider.
     */
    private NotchProvider getProvider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return cutoutProvider;
        }
        if (RomDetector.getInstance().isHuawei()) {
            return huaweiProvider;
        }
        if (RomDetector.getInstance().isMiui()) {
            return miuiProvider;
        }
        return oppoProvider;
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public boolean hasAlienScreen(Window window) {
        return getProvider().hasNotch(window);
    }

    public List<Rect> getDisplayCutoutSize(Window window) {
        return getProvider().getNotchRects(window);
    }

    public String getAlien(Window window) {
        return getProvider().getNotchInfo(window);
    }
}
