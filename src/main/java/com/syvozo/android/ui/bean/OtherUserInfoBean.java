/*
 * Holds another user's public profile fields plus a prop image nested in HeaderPropBean, all read
 * only through getters.
 */
package com.syvozo.android.ui.bean;

/**
 * Another user's profile as the chat, call and invite screens show it.
 */
public class OtherUserInfoBean {
    private String nickname;
    private String avatar;
    private String city;
    private String constellation;
    /**
     * guild_id is an int and reads 0 when absent.
     */
    private int guild_id;
    /**
     * Both call prices are text, not numbers.
     */
    private String voice_price;
    private String video_price;
    private int service_order_count;
    /**
     * Null when the answer had no header_prop, so getHeader_prop().getProp_image() needs a null
     * check first.
     */
    private HeaderPropBean header_prop;
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getCity() { return city; }
    public String getConstellation() { return constellation; }
    public int getGuild_id() { return guild_id; }
    public String getVoice_price() { return voice_price; }
    public String getVideo_price() { return video_price; }
    public int getService_order_count() { return service_order_count; }
    public HeaderPropBean getHeader_prop() { return header_prop; }

    public static class HeaderPropBean {
        private String prop_image;
        public String getProp_image() { return prop_image; }
    }
}
