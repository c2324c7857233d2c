/*
 * Answers device-identity questions from two sources: the manufacturer string in Build, and system
 * properties fetched through the shared SystemPropertyReader. Each check is recomputed on every
 * call; only the detector instance itself is kept.
 */
package com.pribezo.screen;

import android.os.Build;
import android.text.TextUtils;

/**
 * 检测rom类型
 */
public class RomDetector {

    private static RomDetector instance;

    private String getProperty(String key){
        return SystemPropertyReader.getInstance().getProperty(key);
    }

    public static RomDetector getInstance(){
        if(instance == null){
            synchronized (RomDetector.class){
                instance = new RomDetector();
            }
        }

        return instance;
    }


    public final boolean isHuawei() {
        final String manufacturer = Build.MANUFACTURER;


        // This is a case-sensitive substring match, so a manufacturer reported in lowercase
        // returns false.
        return (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI"));

    }

    public final boolean isMiui() {
        String miui = getProperty("ro.miui.ui.version.name");
        // Returns true only when the trimmed property value is non-empty; a failed lookup comes
        // back as "" and gives false.
        return !TextUtils.isEmpty(miui);
    }


    public final boolean hasProductBrand() {

        String ret=getProperty("ro.product.brand");
        return !TextUtils.isEmpty(ret);

    }

    public final boolean isVivo() {
        String ret=getProperty("ro.vivo.os.name");
        return !TextUtils.isEmpty(ret);
    }
}
