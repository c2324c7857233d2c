/*
 * Detects a notch through a notch-size utility class loaded by reflection from the window's class
 * loader, and turns its reported size into a rect and an info string. getNotchInfo depends on
 * getNotchRects, and both adjust for the rotation angle read from AlienScreenTools. hasNotch
 * caches its first answer in instance fields, while the info string is cached in a static field
 * shared by every instance.
 */
package com.pribezo.screen.notch;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.Window;

import com.pribezo.screen.AlienScreenTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HuaweiNotchProvider implements NotchProvider {


    /**
     * Set in a finally block, so a lookup that fails is never retried and the cached answer stays
     * false.
     */
    private boolean checked;
    private boolean notchDetected;
    /**
     * Loaded lazily by getNotchRects and reused by later calls on this instance.
     */
    private Class notchClass;

    /**
     * Returned unchanged when no rect is available. It is also kept as-is when the angle is not 0,
     * 90 or 270.
     */
    static String cachedInfo = "";

    @Override
    public String getNotchInfo(Window window) {
        List<Rect> list = getNotchRects(window);
        if(list.size() < 1)return cachedInfo;

        // w is the rect's horizontal extent. That is the reported width in portrait at angle 0,
        // and the reported height in landscape or at 90 and 270.
        int w = Math.abs(list.get(0).right - list.get(0).left);

        Context c = window.getContext();
        Resources resources = c.getResources();

        // 0 clears the cache, and 90 and 270 rewrite it. Example at 90 with w=80 on a 2340x1080
        // display: "0_0_2260_1080_2340_1080".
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


        // Portrait at angle 0 gives "", and landscape at angle 0 is built here.
        if (cachedInfo.equals("") && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && angle == 0) {
            cachedInfo = w + "_0_" + (resources.getDisplayMetrics().widthPixels - w) + "_" + resources.getDisplayMetrics().heightPixels + "_" + resources.getDisplayMetrics().widthPixels + "_" + resources.getDisplayMetrics().heightPixels;
        }

        return cachedInfo;
    }

    @Override
    public boolean hasNotch(Window window) {
        boolean ret = false;
        if (checked) {
            return notchDetected;
        }
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class<?> notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");

            // Stores the answer in notchDetected, so later calls return it through the checked
            // flag without reflection.
            ret = notchDetected = (boolean) get.invoke(notchSizeUtil);
            return ret;
        } catch (ClassNotFoundException e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("HuaWeiAlienScreen", "hasNotchInScreen Exception");
        } finally {
            checked = true;
        }

        return ret;
    }


    @Override
    public List<Rect> getNotchRects(Window window) {
        List<Rect> ret = new ArrayList<>();
        if (window == null) {
            return ret;
        }
        Rect rect = new Rect();
        try {
            Context c = window.getContext();
            if (notchClass == null && c != null) {
                ClassLoader cl = c.getClassLoader();
                notchClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            }
            if (notchClass == null) {
                return ret;
            }
            Method get = notchClass.getMethod("getNotchSize");
            // The array is read as [width, height]. An array shorter than two elements throws,
            // which is caught and leaves the list empty.
            int[] array = (int[]) get.invoke(notchClass);
            if (array == null) {
                return ret;
            }

            Resources resources = c.getResources();
            if (resources == null) {
                return ret;
            }
            int width = array[0];
            int height = array[1];

            // Portrait centres the notch along the top edge; landscape centres it along the left
            // edge with width and height swapped. Example: portrait, screen width 1080, size
            // 400x80 give left 340, right 740, bottom 80.
            if(window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                rect.left = 0;
                rect.top = (resources.getDisplayMetrics().heightPixels - width) / 2;
                rect.right = height;
                rect.bottom = rect.top + width;
            }else{
                rect.left = (resources.getDisplayMetrics().widthPixels - width) / 2;
                rect.top = 0;
                rect.right = rect.left + width;
                rect.bottom = height;
            }

            // Angle 90 moves the rect to the right edge and 270 to the left edge, replacing the
            // orientation result. Angle 0 and any other value keep that result.
            switch (AlienScreenTools.getInstance().angle) {
                case 0:

                    break;
                case 90:
                    rect.left = resources.getDisplayMetrics().widthPixels-height;
                    rect.top = (resources.getDisplayMetrics().heightPixels - width) / 2 ;
                    rect.right = rect.left+height;
                    rect.bottom = rect.top + width;
                    break;
                case 270:
                    rect.left = 0;
                    rect.top = (resources.getDisplayMetrics().heightPixels - width) / 2 ;
                    rect.right = height;
                    rect.bottom = rect.top + width;
                    break;
                default:
                    break;
            }
            ret.add(rect);

        } catch (Exception e) {
            // The rect is added only after all steps succeed, so any exception returns an empty
            // list.
            Log.e("HuaWeiAlienScreen", e.getMessage());
        }

        return ret;
    }
}
