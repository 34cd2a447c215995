package com.evbevio.cyrivel.util;

import android.os.Build;

/**
 * Which vendor system the phone runs, by its manufacturer; used to pick the push service and
 * the permission settings page.
 */
public class RomUtils {

    public static boolean isMIUI() {
        return isManufacturer("xiaomi");
    }

    public static boolean isEMUI() {
        return isManufacturer("huawei") || isManufacturer("honor");
    }

    public static boolean isFlyme() {
        return isManufacturer("meizu") || String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    private static boolean isManufacturer(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
