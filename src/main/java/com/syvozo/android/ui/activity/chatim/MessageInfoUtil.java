/*
 * Static factories that wrap an outgoing IM SDK message in a MessageInfo for the chat list. Each
 * builder creates the SDK message through the message manager. It marks the result as sent by self
 * from the current login user and stamps it with the current time in seconds. It also stores a
 * summary text in extra and a type code: 0 for text, 128 for custom, 32 for image, 48 for audio.
 */
package com.syvozo.android.ui.activity.chatim;

import android.net.Uri;

import com.syvozo.android.helper.FileUtil;
import com.syvozo.android.other.ImageUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {
    private static final String TAG = "MessageInfoUtil";

    /**
     * 构建文本消息
     */
    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        info.setExtra(text);
        // The time is in seconds, not milliseconds; for example 1700000000123 ms becomes
        // 1700000000.
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgType(0);
        return info;
    }

    /**
     * 构建自定义消息
     */
    public static MessageInfo buildCustomMessage(String json) {
        MessageInfo info = new MessageInfo();

        // The JSON is turned into bytes with the platform default charset and sent as the custom
        // payload.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes());
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setMsgType(128);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setExtra("[自定义消息]");
        return info;
    }

    /**
     * 构建图片消息
     */
    public static MessageInfo buildImageMessage(Uri uri, boolean isOriginal) {
        MessageInfo info = new MessageInfo();
        //调用ImSDK API 创建一条图片消息Message
        String path = FileUtil.getPathFromUri(uri);

        V2TIMMessage V2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
        info.setDataUri(uri);//图片uri位置信息
        // The size array holds width at index 0 and height at index 1, and both are stored for
        // layout.
        int[] imageSize = ImageUtil.getImageSize(uri);
        info.setDataPath(path);
        info.setImgWidth(imageSize[0]);
        info.setImgHeight(imageSize[1]);
        info.setSelf(true);
        info.setTimMessage(V2TIMMessage);
        info.setExtra("[图片]");//消息概要
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgType(32);
        return info;
    }

    /**
     * 构建语音消息
     *
     * @param path 音频地址
     * @param time 时长
     */
    public static MessageInfo buildAudioMessage(String path, int time) {
        MessageInfo info = new MessageInfo();

        // The duration is divided by 1000 with integer truncation before it reaches the SDK, so
        // 2500 becomes 2 and anything under 1000 becomes 0.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(path, time / 1000);
        info.setDataPath(path);

        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setExtra("[语音]");
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgType(48);
        return info;
    }
}
