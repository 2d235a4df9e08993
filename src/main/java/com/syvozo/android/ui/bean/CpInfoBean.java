/*
 * Splits one CP answer into three nested static classes, each read only through getters. Each
 * outer getter returns null when its part was never filled, so a caller must test the partner
 * object before reading its id, nickname or avatar.
 */
package com.syvozo.android.ui.bean;

/**
 * A user's CP state: the user (be_user_info), the CP partner or null, and the couple's days and value.
 */
public class CpInfoBean {
    private UserInfoBean be_user_info;
    private BecpUserInfoBean becp_user_info;
    private CoupleInfoBean couple_info;
    public UserInfoBean getBe_user_info() { return be_user_info; }
    public BecpUserInfoBean getBecp_user_info() { return becp_user_info; }
    public CoupleInfoBean getCouple_info() { return couple_info; }

    public static class UserInfoBean {
        private String nickname;
        private String avatar;
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }

    /**
     * Unlike UserInfoBean, this class also carries an int id, which reads 0 when absent.
     */
    public static class BecpUserInfoBean {
        private int id;
        private String nickname;
        private String avatar;
        public int getId() { return id; }
        public String getNickname() { return nickname; }
        public String getAvatar() { return avatar; }
    }

    public static class CoupleInfoBean {
        private int build_days;
        /**
         * company_value is kept as text, while build_days is an int.
         */
        private String company_value;
        public int getBuild_days() { return build_days; }
        public String getCompany_value() { return company_value; }
    }
}
