/*
 * Detects a notch from a system property flag and approximates its area as the whole status-bar
 * strip along one screen edge. getNotchInfo builds on getNotchRects, and both read the rotation
 * angle from AlienScreenTools. The info string is cached in a static field shared by every
 * instance.
 */
package com.pribezo.screen.notch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Window;

import com.pribezo.screen.AlienScreenTools;
import com.pribezo.screen.SystemPropertyReader;

import java.util.ArrayList;
import java.util.List;

public class MiuiNotchProvider implements NotchProvider {

    /**
     * Returned unchanged when getNotchRects yields nothing, which here happens only for a null
     * window or missing resources.
     */
    static String cachedInfo = "";

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> list = getNotchRects(window);
        if(list.size() < 1)return cachedInfo;

        // w is the strip's horizontal extent. That is the status-bar height in landscape or at 90
        // and 270, but the full screen width in portrait at angle 0.
        int w = Math.abs(list.get(0).right - list.get(0).left);

        Context c = window.getContext();
        Resources resources = c.getResources();

        // Angle 0 clears the cache and 90 or 270 rebuild it; at 270 the x offset equals w. Example
        // at 270 with w=90 on a 2340x1080 display: "90_0_2250_1080_2340_1080".
        int angle = AlienScreenTools.getInstance().angle;
        switch (angle) {
            case 0:
                cachedInfo = "";
                break;
            case 90:
                cachedInfo = "0_0_"+(resources.getDisplayMetrics().widthPixels - w)+"_"+resources.getDisplayMetrics().heightPixels+"_"+resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
                break;
            case 270:
                cachedInfo = w+"_0_"+(resources.getDisplayMetrics().widthPixels - w)+"_"+resources.getDisplayMetrics().heightPixels+"_"+resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
                break;
            default:
                break;
        }

        // Only landscape at angle 0 refills an empty cache here, so portrait at angle 0 returns
        // "".
        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && angle == 0) {
            cachedInfo = w + "_0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
    }

    @Override
    public boolean hasNotch(Window window) {
        // Returns true only when the trimmed property value is exactly "1"; a missing property
        // reads as "" and gives false.
        return "1".equals(SystemPropertyReader.getInstance().getProperty("ro.miui.notch"));
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> ret = new ArrayList<>();

        if (window == null) {
            return ret;
        }
        Context c = window.getContext();
        Resources resources = c.getResources();
        if(resources == null){
            return ret;
        }

        Rect rect = new Rect();
        Configuration configuration = window.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = configuration.orientation; //获取屏幕方向
        // The rect spans a whole edge. In landscape it is a left column as wide as the status bar;
        // in portrait it is a top row as tall as the status bar.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            rect.left = 0;
            rect.top = 0;
            rect.right = AlienScreenTools.getInstance().getStatusBarHeight(c);
            rect.bottom = resources.getDisplayMetrics().heightPixels;
        } else {
            rect.left = 0;
            rect.top = 0;
            rect.right = resources.getDisplayMetrics().widthPixels;
            rect.bottom = AlienScreenTools.getInstance().getStatusBarHeight(c);
        }
        // Angle 90 moves the strip to the right edge and 270 to the left edge; other values keep
        // the orientation result.
        switch (AlienScreenTools.getInstance().angle) {
            case 0:

                break;
            case 90:
                rect.left = resources.getDisplayMetrics().widthPixels - AlienScreenTools.getInstance().getStatusBarHeight(c);
                rect.top = 0;
                rect.right = resources.getDisplayMetrics().widthPixels;
                rect.bottom = resources.getDisplayMetrics().heightPixels;
                break;
            case 270:
                rect.left = 0;
                rect.top = 0;
                rect.right = AlienScreenTools.getInstance().getStatusBarHeight(c);
                rect.bottom = resources.getDisplayMetrics().heightPixels;
                break;
            default:
                break;
        }
        // Always exactly one rect once a window with resources is given.
        ret.add(rect);

        return ret;
    }
}
