/*
 * Has two tabs: orders this user placed, loaded here 20 per page into a pull-to-refresh list, and
 * orders they received, shown by a PlaceOrderFragment in a container. selectTab only swaps which
 * of the two is visible and recolours the tab labels; both are built in initView. The page field
 * is shared by refresh, load-more and the response callbacks, and the callbacks roll it back when
 * a page brings nothing or fails. Tapping a row or any of its child views opens the order detail
 * screen.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.OrderRequest;
import com.syvozo.android.ui.adapter.ReceivingOrderAdapter;
import com.syvozo.android.ui.bean.RecevingOrdersBean;
import com.syvozo.android.ui.fragment.PlaceOrderFragment;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 我的订单：我下的单（20 条一页）和我接的单（PlaceOrderFragment）。订单行和它的按钮都打开
 *             订单详情，付款、取消、退款、评价在那里完成。
 */
public final class ChatImMineOrderActivity extends MyActivity {

    private TextView mPlaceTab, mReceiveTab;
    private SmartRefreshLayout mRefreshLayout;
    private ReceivingOrderAdapter mAdapter;
    /**
     * Next page to request, counting from 1. Refresh resets it, and load-more advances it before
     * sending the request.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.chat_im_mine_order_activity;
    }

    @Override
    protected void initView() {
        mPlaceTab = findViewById(R.id.tv_mine_order_place);
        mReceiveTab = findViewById(R.id.tv_mine_order_receive);
        mRefreshLayout = findViewById(R.id.srl_mine_order_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_mine_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReceivingOrderAdapter(R.layout.item_receiving_order, new ArrayList<>());
        mAdapter.setOnItemClickListener((adapter, view, position) -> openOrder(position));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> openOrder(position));
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadOrders();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            loadOrders();
        });
        mPlaceTab.setOnClickListener(v -> selectTab(true));
        mReceiveTab.setOnClickListener(v -> selectTab(false));
        // The received-orders fragment is added once, up front. Switching tabs hides or shows its
        // container instead of replacing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_mine_order_receive, PlaceOrderFragment.getInstance()).commit();
    }

    @Override
    protected void initData() {
        selectTab(true);
        loadOrders();
    }

    private void selectTab(boolean place) {
        mPlaceTab.setTextColor(place ? Color.BLACK : Color.GRAY);
        mReceiveTab.setTextColor(place ? Color.GRAY : Color.BLACK);
        mRefreshLayout.setVisibility(place ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_mine_order_receive).setVisibility(place ? View.GONE : View.VISIBLE);
    }

    private void openOrder(int position) {
        RecevingOrdersBean.DataBean order = mAdapter.getItem(position);
        startActivity(new Intent(this, ChatImOrderInfoActivity.class)
                .putExtra("orderNo", order.getOrder_num())
                .putExtra("orderId", "" + order.getId()));
    }

    private void loadOrders() {
        EasyHttp.post(this)
                .api(new OrderRequest.MineOrderListApi().setType("place").setStatus("0").setPage("" + page).setListRows("20"))
                .request(new HttpCallbackProxy<HttpData<RecevingOrdersBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<RecevingOrdersBean> result) {
                        // A missing body is treated as an empty page.
                        List<RecevingOrdersBean.DataBean> list = result.getData() == null || result.getData().getData() == null
                                ? new ArrayList<>() : result.getData().getData();
                        if (page == 1) {
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(list);
                            // An empty later page undoes the increment, so the next load-more asks
                            // for the same page again. For example, if page 3 comes back empty,
                            // page returns to 2 and the next pull requests 3 again.
                            if (list.isEmpty()) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        super.onHttpFail(e);
                        // A failed refresh stays at page 1. A failed load-more steps back so the
                        // same page is retried next time.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        super.onHttpEnd(call);
                        // Runs after both success and failure, ending whichever spinner was
                        // started.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                    }
                });
    }
}
