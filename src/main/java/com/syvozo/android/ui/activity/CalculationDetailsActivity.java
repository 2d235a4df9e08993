/*
 * Lists the purchase records that went into a chest draw's calculation. The period id from the
 * "id" extra is posted once through CalculaDetailsApi. The returned buy list then replaces the
 * adapter's empty starting list. There is no paging or refresh.
 */
package com.syvozo.android.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.ui.adapter.CalculationDetailsAdapter;
import com.syvozo.android.ui.bean.CalculaDetailsBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 宝箱开奖计算详情（extra "id"：宝箱的期 id）：参与计算的购买记录
 */
public final class CalculationDetailsActivity extends MyActivity {

    private CalculationDetailsAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.calculation_details_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_calculation_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty, so nothing shows until the request returns.
        mAdapter = new CalculationDetailsAdapter(R.layout.item_calculation_details, new ArrayList<>());
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new CommonRequest.CalculaDetailsApi().setId(getIntent().getStringExtra("id")))
                .request(new HttpCallbackProxy<HttpData<CalculaDetailsBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<CalculaDetailsBean> result) {
                        // A response without data or without a buy list leaves the list as it is,
                        // empty, instead of failing.
                        if (result.getData() != null && result.getData().getBuy_list() != null) {
                            // setNewData replaces any rows already shown.
                            mAdapter.setNewData(result.getData().getBuy_list());
                        }
                    }
                });
    }
}
