/*
 * Lists this user's coupons 20 per page on top of PageListActivity. The base class owns the page
 * number and takes each loaded page through onPage. Only the title, the coupon row adapter and the
 * request are defined here.
 */
package com.syvozo.android.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.CouponListAdapter;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 我的优惠券：20 条一页
 */
public final class CouponActivity extends PageListActivity<CouponInfoBean.DataBean> {

    @Override
    protected CharSequence getPageTitle() {
        return "我的优惠券";
    }

    @Override
    protected BaseQuickAdapter<CouponInfoBean.DataBean, BaseViewHolder> createAdapter() {
        // Starts with an empty list that onPage fills.
        return new CouponListAdapter(R.layout.item_coupon, new ArrayList<>());
    }

    @Override
    protected void loadPage() {
        EasyHttp.post(this)
                .api(new MeResquest.CouponListApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<CouponInfoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<CouponInfoBean> result) {
                        // Missing data reaches onPage as null rather than as an empty list.
                        onPage(result.getData() == null ? null : result.getData().getData());
                    }
                });
    }
}
