/*
 * Carries one send request from the gift dialog to its listener. The gift's id, count, name, kind
 * and images, the wheatType and the wheat_index list are final and fixed at construction. Only the
 * receivers, receive_userid and allUser, can be replaced afterwards through their setters. Ids and
 * counts travel as strings, not numbers, so a receiver of this object parses them itself if it
 * needs arithmetic.
 */
package com.syvozo.android.feature.home.room.entity;

import java.util.List;

/**
 * 礼物弹窗点击赠送时交给监听的内容：礼物、数量、来源（gift_kind）、接收人（id 与昵称，逗号分隔）、
 * 全麦类型 wheatType 及收礼麦位 wheat_index
 */
public class GiftDialogListenerEntity {

    private final String gift_id;
    private final String gift_num;
    private final String gift_name;
    private final String gift_kind;
    private final String gift_thumbimage;
    private final String gift_image;
    private final int wheatType;
    private final List<Integer> wheat_index;
    private String receive_userid;
    private String allUser;

    /**
     * Stores every argument as given, with no checks or defaults; wheat_index is kept by reference
     * and not copied, so later changes to the caller's list show through getWheat_index.
     */
    public GiftDialogListenerEntity(String gift_id, String gift_num, String gift_name, String gift_kind,
                                    String gift_thumbimage, String gift_image, int wheatType,
                                    List<Integer> wheat_index, String receive_userid, String allUser) {
        this.gift_id = gift_id;
        this.gift_num = gift_num;
        this.gift_name = gift_name;
        this.gift_kind = gift_kind;
        this.gift_thumbimage = gift_thumbimage;
        this.gift_image = gift_image;
        this.wheatType = wheatType;
        this.wheat_index = wheat_index;
        this.receive_userid = receive_userid;
        this.allUser = allUser;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_kind() {
        return gift_kind;
    }

    public String getGift_thumbimage() {
        return gift_thumbimage;
    }

    public String getGift_image() {
        return gift_image;
    }

    public int getWheatType() {
        return wheatType;
    }

    public List<Integer> getWheat_index() {
        return wheat_index;
    }

    public String getReceive_userid() {
        return receive_userid;
    }

    public void setReceive_userid(String receive_userid) {
        this.receive_userid = receive_userid;
    }

    public String getAllUser() {
        return allUser;
    }

    public void setAllUser(String allUser) {
        this.allUser = allUser;
    }
}
