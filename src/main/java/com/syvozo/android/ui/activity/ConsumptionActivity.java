package com.syvozo.android.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.WalletRequest;
import com.syvozo.android.ui.adapter.ConsumptionInfoAdapter;
import com.syvozo.android.ui.bean.DiamondsInfoBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 贝壳明细：20 条一页，下拉刷新、上拉加载
 */
public final class ConsumptionActivity extends MyActivity implements StatusAction {

    private SmartRefreshLayout mRefreshLayout;
    private ConsumptionInfoAdapter mAdapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.consumption_activity;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.srl_consumption_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_consumption_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConsumptionInfoAdapter(R.layout.item_convert_detail, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadRecords();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadRecords();
        });
    }

    @Override
    protected void initData() {
        loadRecords();
    }

    private void loadRecords() {
        EasyHttp.post(this)
                .api(new WalletRequest.DiamondsInfoApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<DiamondsInfoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<DiamondsInfoBean> result) {
                        List<DiamondsInfoBean.DataBean> list = result.getData() == null || result.getData().getData() == null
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
        return findViewById(R.id.hl_consumption_hint);
    }
}
