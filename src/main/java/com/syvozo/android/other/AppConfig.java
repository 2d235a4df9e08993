package com.syvozo.android.other;

import com.blankj.utilcode.util.Utils;
import com.syvozo.android.sp.SpConfigUtils;

/**
 * The app's configuration, and the room that is kept running in the floating window (xToast) while
 * its screen is closed.
 */
public class AppConfig {

    /** The app's ids on the WeChat and QQ open platforms; the code holds no real ones. */
    private static final String WX_APP_ID = "wx_app_id";
    private static final String QQ_APP_ID = "qq_app_id";

    /** True while a voice room runs in the floating window. */
    public static boolean xToast = false;
    public static String xToastRoomID = "";
    public static String xToastRoomUniqueId = "";
    public static String xToastRoomName = "";
    public static String xToastRoomImage = "";
    public static String xToastRoomType = "";
    /** The user's role in that room, as VoiceRoomActivity's mRoomUserType (2 when not set). */
    public static int xToastRoomUserType = 2;

    public static String getWXAppId() {
        return WX_APP_ID;
    }

    public static String getQQAppId() {
        return QQ_APP_ID;
    }

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    /** The server's address, from the stored setting (SpConfigUtils.setIP). */
    public static String getHostUrl() {
        return SpConfigUtils.getIP();
    }
}
