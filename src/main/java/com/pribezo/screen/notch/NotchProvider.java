/*
 * Defines the three notch queries each device-specific provider answers for a window: presence,
 * bounding rects and a summary string.
 */
package com.pribezo.screen.notch;

import android.graphics.Rect;
import android.view.Window;

import java.util.List;

public interface NotchProvider {


    /**
     * 获取刘海信息
     * @param window window
     * @return "x_y_w_h_screenWidth_screenHeight"
     */
    String getNotchInfo(Window window);

    /**
     * 判断有没有刘海
     */
    boolean hasNotch(Window window);

    /**
     * 获取刘海的具体矩形
     */
    List<Rect> getNotchRects(Window window);
}
