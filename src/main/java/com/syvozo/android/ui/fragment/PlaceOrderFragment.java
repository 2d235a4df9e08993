/*
 * Shows the orders the user has received, with this month's income, order count and comment count
 * above them, paged twenty at a time with pull-to-refresh and load-more. initData makes the first
 * request and wires both gestures to getMineOrderList. That method sends the current page and, on
 * reply, replaces or appends rows and finishes the matching indicator. The page field is shared by
 * the gestures and the callback, which steps it back when a later page fails or comes back empty.
 * Tapping a row opens ChatImOrderInfoActivity for that order, and through StatusAction the empty
 * and complete states appear in place_order_hint.
 */
package com.syvozo.android.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.OrderRequest;
import com.syvozo.android.ui.activity.ChatImOrderInfoActivity;
import com.syvozo.android.ui.adapter.PlaceOrderAdapter;
import com.syvozo.android.ui.bean.RecevingOrdersBean;
import com.syvozo.android.widget.HintLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderFragment extends MyFragment<MyActivity> implements StatusAction {
    public static PlaceOrderFragment getInstance() {
        if (instance == null) {
            instance = new PlaceOrderFragment();
        }
        return instance;
    }

    private static PlaceOrderFragment instance;
    private RecyclerView place_order_rv;
    private List<RecevingOrdersBean.DataBean> mList;
    private PlaceOrderAdapter placeOrderAdapter;
    private SmartRefreshLayout place_order_smart;
    private HintLayout place_order_hint;
    /**
     * The current page: 1 makes the next reply replace the list, and higher values append. It
     * rises only in onLoadMore and falls only after an empty or failed later page.
     */
    private int page = 1;
    private TextView month_total_price;
    private TextView month_total_order;
    private TextView month_total_evaluate;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_place_order;
    }

    @Override
    protected void initView() {
        place_order_rv = findViewById(R.id.place_order_rv);
        place_order_smart = findViewById(R.id.place_order_smart);
        place_order_hint = findViewById(R.id.place_order_hint);
        month_total_price = findViewById(R.id.month_total_price);
        month_total_order = findViewById(R.id.month_total_order);
        month_total_evaluate = findViewById(R.id.month_total_evaluate);
        mList = new ArrayList<>();
        if (place_order_rv != null) {
            place_order_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        placeOrderAdapter = new PlaceOrderAdapter(R.layout.item_place_order, mList);
        if (placeOrderAdapter != null) {
            placeOrderAdapter.openLoadAnimation();
        }
        if (place_order_rv != null) {
            place_order_rv.setAdapter(placeOrderAdapter);
        }
        if (placeOrderAdapter != null) {
            placeOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // "orderNo" carries order_num as returned, and "orderId" carries the id as a
                    // string, so an id of 305 becomes "305".
                    RecevingOrdersBean.DataBean order = (RecevingOrdersBean.DataBean) adapter.getData().get(position);
                    startActivity(new Intent(getActivity(), ChatImOrderInfoActivity.class)
                            .putExtra("orderNo", order.getOrder_num())
                            .putExtra("orderId", "" + order.getId()));
                }
            });
        }
    }

    @Override
    protected void initData() {
        //获取数据
        getMineOrderList();
        //下拉刷新
        place_order_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 sends the reply down the replace branch, so the list is rebuilt
                // from the first page rather than appended to.
                page = 1;
                getMineOrderList();
            }
        });
        //上拉加载
        place_order_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page grows before the request. An empty later page finishes loading and steps
                // page back, so the next load-more asks for it again.
                page++;
                getMineOrderList();
            }
        });
    }

    // 获取用户接单的订单
    private void getMineOrderList() {
        // The request sends type "receive", status "0", twenty rows per page and the page as a
        // string; after two load-mores the body carries page "3".
        EasyHttp.post(this).api(new OrderRequest.MineOrderListApi()
                .setType("receive")
                .setStatus("0")
                .setPage("" + page)
                .setListRows("20")).request(new OnHttpListener<HttpData<RecevingOrdersBean>>() {
            @Override
            public void onHttpSuccess(HttpData<RecevingOrdersBean> result) {
                if (result != null) {
                    if (result.getData() != null) {
                        // The monthly totals are rewritten from every reply that has a data body,
                        // whatever the page, so a load-more refreshes them too.
                        month_total_price.setText("" + result.getData().getNow_month_income());
                        month_total_order.setText("" + result.getData().getNow_month_numbers());
                        month_total_evaluate.setText("" + result.getData().getNow_month_comment());
                        // Appending grows the list page by page: twenty rows plus a second page of
                        // twenty gives forty.
                        if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                            if (page <= 1) {
                                //加载完成
                                showComplete();
                                //表示下拉刷新完成
                                place_order_smart.finishRefresh();
                                placeOrderAdapter.setNewData(result.getData().getData());
                            } else {
                                //表示加载更多完成
                                place_order_smart.finishLoadMore();
                                placeOrderAdapter.addData(result.getData().getData());
                            }
                        } else {
                            // An empty or null list on page 1 shows the empty hint and clears the
                            // rows through setNewData.
                            if (page <= 1) {
                                showEmpty();
                                place_order_smart.finishRefresh();
                                placeOrderAdapter.setNewData(result.getData().getData());
                            } else {
                                // A load-more that raised page from 3 to 4 and got nothing back
                                // leaves page at 3 again.
                                page--;
                                place_order_smart.finishLoadMore();
                            }
                        }
                    } else {
                        // Without a data body the totals stay unchanged. Page 1 still shows the
                        // empty hint and clears the list, while a later page only ends load-more
                        // and keeps its page value.
                        if (page <= 1) {
                            showEmpty();
                            place_order_smart.finishRefresh();
                            placeOrderAdapter.setNewData(null);
                        } else {
                            place_order_smart.finishLoadMore();
                        }
                    }
                } else {
                    // A null reply is handled the same way as a reply with no data body.
                    if (page <= 1) {
                        showEmpty();
                        place_order_smart.finishRefresh();
                        placeOrderAdapter.setNewData(null);
                    } else {
                        place_order_smart.finishLoadMore();
                    }
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // Passing false reports the refresh or load-more to SmartRefreshLayout as failed;
                // rows already shown are kept.
                if (page <= 1) {
                    place_order_smart.finishRefresh(false);
                } else {
                    // After a failed load-more from 1 to 2, page returns to 1, so the next gesture
                    // requests page 2 again.
                    page--;
                    place_order_smart.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public HintLayout getHintLayout() {
        // StatusAction draws showComplete and showEmpty into this layout, which is null until
        // initView has looked it up.
        return place_order_hint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment the system recreates on its own is not the stored object, so only the stored
        // instance resets the static field.
        if (instance == this) {
            instance = null;
        }
    }
}
