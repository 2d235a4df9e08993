/*
 * Lists official notices 20 per page through PageListActivity, which keeps the page number and
 * takes each page through onPage. On top of the base setup, it adds a child-click handler that
 * opens a notice's picture in ImagePreviewActivity.
 */
package com.syvozo.android.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.OfficialNoticeAdapter;
import com.syvozo.android.ui.bean.OfficialNoticeBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 官方公告：20 条一页；带图公告可查看大图
 */
public final class OfficialNoticeActivity extends PageListActivity<OfficialNoticeBean.DataBean> {

    @Override
    protected CharSequence getPageTitle() {
        return "官方公告";
    }

    @Override
    protected BaseQuickAdapter<OfficialNoticeBean.DataBean, BaseViewHolder> createAdapter() {
        return new OfficialNoticeAdapter(R.layout.item_official_notice, new ArrayList<>());
    }

    @Override
    protected void initView() {
        // The base setup runs first, and mAdapter is used right after it.
        super.initView();
        // The look row of a notice with a picture opens the picture.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> ImagePreviewActivity.start(this, mAdapter.getItem(position).getImage()));
    }

    @Override
    protected void loadPage() {
        // Each request asks for the page the base class is currently on.
        EasyHttp.post(this)
                .api(new MeResquest.OfficialNoticeApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<OfficialNoticeBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<OfficialNoticeBean> result) {
                        // A null body reaches onPage as null.
                        onPage(result.getData() == null ? null : result.getData().getData());
                    }
                });
    }
}
