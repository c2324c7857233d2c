/*
 * Derives notch data from the platform DisplayCutout taken from a window's root insets, which
 * exists only from API 28. Each method walks the same chain: API level, window, decor view, root
 * insets, cutout. It returns an empty result at the first missing link. Root insets exist only
 * after the decor view is attached, so calls made earlier report no notch.
 */
package com.pribezo.screen.notch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class CutoutNotchProvider implements NotchProvider {

    @Override
    public String getNotchInfo(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "";
        }

        if(window == null){
            return "";
        }

        View rootView = window.getDecorView();
        if(rootView == null){
            return "";
        }
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if(windowInsets == null){
            return "";
        }

        DisplayCutout cutout = null;
        try {
            cutout = windowInsets.getDisplayCutout();
            if(cutout == null){
                return "";
            }

            Context c = window.getContext();
            Resources resources = c.getResources();

            // The format is left_top_width_height_screenWidth_screenHeight, where width and height
            // are the display size minus both opposite safe insets. Example: insets left 0, top
            // 80, right 0, bottom 0 on a 1080x2340 display give "0_80_1080_2260_1080_2340".
            String info = cutout.getSafeInsetLeft()+"_"+cutout.getSafeInsetTop()+"_"+(resources.getDisplayMetrics().widthPixels - cutout.getSafeInsetLeft() - cutout.getSafeInsetRight())+"_"+(resources.getDisplayMetrics().heightPixels - cutout.getSafeInsetTop() - cutout.getSafeInsetBottom())+"_"+resources.getDisplayMetrics().widthPixels+"_"+resources.getDisplayMetrics().heightPixels;
            return info;
        } catch (Exception e) {
            // cutout info unavailable, report no notch info
            return "";
        }
    }

    @Override
    public boolean hasNotch(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        if(window == null){
            return false;
        }

        View rootView = window.getDecorView();
        if(rootView == null){
            return false;
        }
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if(windowInsets == null){
            Log.i("PAlienScreen","insets == null");
            return false;
        }

        DisplayCutout dct =  windowInsets.getDisplayCutout();
        // Logs "truedct" or "falsedct", depending on whether the cutout is missing.
        Log.i("PAlienScreen",String.valueOf(dct == null )+"dct");
        if(dct == null){
            return false;
        }

        List<Rect> rs = dct.getBoundingRects();
        if(rs == null || rs.size() == 0){
            return false;
        }
        return true;
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> ret = new ArrayList<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return ret;
        }

        if(window == null){
            return ret;
        }

        View rootView = window.getDecorView();
        if(rootView == null){
            return ret;
        }
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if(windowInsets == null){
            return ret;
        }

        DisplayCutout cutout = null;
        try {
            cutout = windowInsets.getDisplayCutout();
            if(cutout != null){
                ret.addAll(cutout.getBoundingRects());
            }
        } catch (Exception e) {
            Log.e("PAlienScreen","Exception：" + e.toString());
        }
        return ret;
    }
}
