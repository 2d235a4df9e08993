/*
 * Checks which maker a device comes from, so a caller can pick a push service; each public check
 * accepts one or more fixed names and is true when any of them matches.
 */
package com.syvozo.android.helper;

import android.os.Build;

/**
 * The phone's maker, for its own push service.
 */
public final class BrandUtil {

    public static boolean isBrandXiaoMi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isBrandHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isBrandOppo() {
        return is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isBrandVivo() {
        return is("vivo");
    }

    /**
     * True when either Build.BRAND or Build.MANUFACTURER equals the given name, ignoring case.
     */
    private static boolean is(String brand) {
        return brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
