package com.huawei.android.util;

/** The tests' Huawei ROM class: a notch 324 pixels long and 80 deep. */
public class HwNotchSizeUtil {

    public static boolean hasNotchInScreen() {
        return true;
    }

    public static int[] getNotchSize() {
        return new int[] {324, 80};
    }
}
