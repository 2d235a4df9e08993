/*
 * Shows the shell (贝壳) transaction history as a paged list. The page counter, onPage and mAdapter
 * come from PageListActivity. This class supplies the title, the row adapter and the request for
 * one page of 20.
 */
package com.syvozo.android.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.WalletRequest;
import com.syvozo.android.ui.adapter.ConsumptionInfoAdapter;
import com.syvozo.android.ui.bean.DiamondsInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 贝壳明细：20 条一页
 */
public final class ConsumptionActivity extends PageListActivity<DiamondsInfoBean.DataBean> {

    @Override
    protected CharSequence getPageTitle() {
        return "贝壳明细";
    }

    @Override
    protected BaseQuickAdapter<DiamondsInfoBean.DataBean, BaseViewHolder> createAdapter() {
        return new ConsumptionInfoAdapter(R.layout.item_convert_detail, new ArrayList<>());
    }

    @Override
    protected void loadPage() {
        EasyHttp.post(this)
                .api(new WalletRequest.DiamondsInfoApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<DiamondsInfoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<DiamondsInfoBean> result) {
                        // A response without a body is passed on as null, leaving the empty case
                        // to onPage.
                        onPage(result.getData() == null ? null : result.getData().getData());
                    }
                });
    }
}
