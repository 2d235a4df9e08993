package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * How a treasure-box round's winning code was calculated: the purchases it rests on.
 */
public class CalculaDetailsBean {
    private List<BuyListBean> buy_list;
    public List<BuyListBean> getBuy_list() { return buy_list; }

    public static class BuyListBean {
        private String buytime;
        private String nickname;
        private String numtime;
        public String getBuytime() { return buytime; }
        public String getNickname() { return nickname; }
        public String getNumtime() { return numtime; }
    }
}
