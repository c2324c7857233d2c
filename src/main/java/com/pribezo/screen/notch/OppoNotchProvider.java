/*
 * Reports a notch when the package manager declares a given system feature, and models it as one
 * fixed-size rect centred on a screen edge. getNotchInfo derives its string from that rect and the
 * rotation angle read from AlienScreenTools. It caches the result in a static field shared by
 * every instance.
 */
package com.pribezo.screen.notch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;

import com.pribezo.screen.AlienScreenTools;

import java.util.ArrayList;
import java.util.List;

public class OppoNotchProvider implements NotchProvider {

    /**
     * Returned unchanged when no rect is produced, which happens only for a null window.
     */
    static String cachedInfo = "";

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> list = getNotchRects(window);
        if(list.size() < 1)return cachedInfo;

        // w is 324 in portrait at angle 0 and 80 otherwise. Example: landscape at angle 0 on a
        // 2340x1080 display gives "80_0_2260_1080_2340_1080".
        int w = Math.abs(list.get(0).right - list.get(0).left);

        Context c = window.getContext();
        Resources resources = c.getResources();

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

        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && angle == 0) {
            cachedInfo = w + "_0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
    }

    @Override
    public boolean hasNotch(Window window) {
        // A null window returns false before the package manager is touched.
        if (window == null) {
            return false;
        }
        PackageManager pm = window.getContext().getPackageManager();
        return pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> ret = new ArrayList<>();

        if (window == null) {
            return ret;
        }
        DisplayMetrics dm = window.getContext().getResources().getDisplayMetrics();
        Rect rect = new Rect();
        // These are fixed pixel sizes used as-is, whatever the display density, and no device
        // query refines them.
        int notchWidth = 324;
        int notchHeight = 80;

        // Portrait centres the rect along the top edge, and landscape centres it along the left
        // edge with the sizes swapped. Example: portrait width 1080 gives left 378, right 702,
        // bottom 80.
        if(window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            rect.left = 0;
            rect.top = (dm.heightPixels - notchWidth) / 2;
            rect.right = notchHeight;
            rect.bottom = rect.top + notchWidth;
        }else{
            rect.left = (dm.widthPixels - notchWidth) / 2;
            rect.top = 0;
            rect.right = rect.left + notchWidth;
            rect.bottom = notchHeight;
        }
        // Angle 90 places the rect on the right edge and 270 on the left, replacing the
        // orientation result. Example for height 1080: top 378, bottom 702.
        switch (AlienScreenTools.getInstance().angle) {
            case 0:

                break;
            case 90:
                rect.left = dm.widthPixels-notchHeight;
                rect.top = (dm.heightPixels - notchWidth) / 2;
                rect.right = rect.left+notchHeight;
                rect.bottom = rect.top + notchWidth;
                break;
            case 270:
                rect.left = 0;
                rect.top = (dm.heightPixels - notchWidth) / 2;
                rect.right = notchHeight;
                rect.bottom = rect.top + notchWidth;
                break;
            default:
                break;
        }
        // A non-null window always yields exactly one rect.
        ret.add(rect);

        return ret;
    }
}
