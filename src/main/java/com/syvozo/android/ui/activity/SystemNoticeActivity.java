/*
 * Pages through system notices by plugging a notice adapter and a request into PageListActivity.
 * loadPage asks for 20 rows per page, together with the inherited page counter. Each response goes
 * to onPage, which decides whether to replace or append.
 */
package com.syvozo.android.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.SystemNoticeAdapter;
import com.syvozo.android.ui.bean.SystemMessageBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 系统通知：20 条一页
 */
public final class SystemNoticeActivity extends PageListActivity<SystemMessageBean.DataBean> {

    @Override
    protected CharSequence getPageTitle() {
        return "系统通知";
    }

    @Override
    protected BaseQuickAdapter<SystemMessageBean.DataBean, BaseViewHolder> createAdapter() {
        return new SystemNoticeAdapter(R.layout.item_system_notice, new ArrayList<>());
    }

    @Override
    protected void loadPage() {
        EasyHttp.post(this)
                .api(new MeResquest.SystemNoticeApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<SystemMessageBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<SystemMessageBean> result) {
                        // A missing payload becomes null, which onPage turns into an empty list.
                        onPage(result.getData() == null ? null : result.getData().getData());
                    }
                });
    }
}
