/*
 * Holds one page of gift entries under data. Every field except select has only a getter, so only
 * reflection can fill those fields; select is the one value the app itself can change.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of gifts for the chat gift panel (shop, backpack, VIP or CP tab).
 */
public class ChatGiftListBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private int gift_id;
        private String name;
        private String price;
        private String thumbimage;
        private String image;
        private String gift_num;
        private int vip_only;
        private int hotswitch;
        private int specialswitch;
        /**
         * The only field with a setter. It is an int that stays 0 until setSelect changes it, so a
         * selection mark can be stored on the entry object itself.
         */
        private int select;
        public int getId() { return id; }
        public int getGift_id() { return gift_id; }
        public String getName() { return name; }
        public String getPrice() { return price; }
        public String getThumbimage() { return thumbimage; }
        public String getImage() { return image; }
        public String getGift_num() { return gift_num; }
        public int getVip_only() { return vip_only; }
        public int getHotswitch() { return hotswitch; }
        public int getSpecialswitch() { return specialswitch; }
        public int getSelect() { return select; }
        public void setSelect(int select) { this.select = select; }
    }
}
