/*
 * Wraps one page of wallet records under data. Each record pairs two int codes, record_type and
 * record_mode, with an amount kept as text and a long createtime.
 */
package com.syvozo.android.ui.bean;

import java.util.List;

/**
 * One page of wallet records.
 */
public class DiamondsInfoBean {
    private List<DataBean> data;
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int record_type;
        private int record_mode;
        private String record_price;
        private long createtime;
        public int getRecord_type() { return record_type; }
        public int getRecord_mode() { return record_mode; }
        public String getRecord_price() { return record_price; }
        public long getCreatetime() { return createtime; }
    }
}
