package com.syvozo.android.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.CouponListAdapter;
import com.syvozo.android.ui.bean.CouponInfoBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 我的优惠券：20 条一页，下拉刷新、上拉加载
 */
public final class CouponActivity extends MyActivity implements StatusAction {

    private SmartRefreshLayout mRefreshLayout;
    private CouponListAdapter mAdapter;
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_activity;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.srl_coupon_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponListAdapter(R.layout.item_coupon, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadCoupons();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadCoupons();
        });
    }

    @Override
    protected void initData() {
        loadCoupons();
    }

    private void loadCoupons() {
        EasyHttp.post(this)
                .api(new MeResquest.CouponListApi().setListRows("20").setPage("" + page))
                .request(new HttpCallbackProxy<HttpData<CouponInfoBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<CouponInfoBean> result) {
                        List<CouponInfoBean.DataBean> list = result.getData() == null || result.getData().getData() == null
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
        return findViewById(R.id.hl_coupon_hint);
    }
}
