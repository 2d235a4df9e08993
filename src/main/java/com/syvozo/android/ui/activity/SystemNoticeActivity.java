package com.syvozo.android.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.SystemNoticeAdapter;
import com.syvozo.android.ui.bean.SystemMessageBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 系统通知：20 条一页，下拉刷新、上拉加载
 */
public final class SystemNoticeActivity extends MyActivity implements StatusAction {

    private SmartRefreshLayout mRefreshLayout;
    private SystemNoticeAdapter mAdapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.system_notice_activity;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.srl_system_notice_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_system_notice_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SystemNoticeAdapter(R.layout.item_system_notice, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadNotices();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadNotices();
        });
    }

    @Override
    protected void initData() {
        loadNotices();
    }

    private void loadNotices() {
        EasyHttp.post(this)
                .api(new MeResquest.SystemNoticeApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<SystemMessageBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<SystemMessageBean> result) {
                        List<SystemMessageBean.DataBean> list = result.getData() == null || result.getData().getData() == null
                                ? new ArrayList<>() : result.getData().getData();
                        if (page == 1) {
                            mAdapter.setNewData(list);
                            if (list.isEmpty()) {
                                showEmpty();
                            } else {
                                showComplete();
                            }
                        } else {
                            mAdapter.addData(list);
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        return findViewById(R.id.hl_system_notice_hint);
    }
}
