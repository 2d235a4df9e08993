/*
 * Shows a two-column grid of goods from ShopDrawIndexApi, requested with type "super" and fifty
 * rows per page, and opens ShopDrawGoodInfoActivity for a tapped item. initView builds the grid
 * and both click listeners once. loadGoods runs on every onResume, and its callback fills the
 * shared adapter. Nothing here changes page from 1, so every reply takes the first-page branch and
 * replaces the grid instead of appending to it. getInstance keeps one shared instance, and
 * onDestroy clears it.
 */
package com.syvozo.android.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.ui.activity.ShopDrawGoodInfoActivity;
import com.syvozo.android.ui.adapter.ShopDrawAdapter;
import com.syvozo.android.ui.bean.TenGoodsBean;
import com.syvozo.android.widget.HintLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FiftyFragment extends MyFragment<MyActivity> {


    public static FiftyFragment getInstance() {
        if (instance == null) {
            instance = new FiftyFragment();
        }
        return instance;
    }

    private static FiftyFragment instance;
    private RecyclerView ten_rv;
    private List<TenGoodsBean.DataBean> mList;
    private ShopDrawAdapter shopDrawAdapter;
    private HintLayout ten_hint;
    private SmartRefreshLayout ten_smart;
    /**
     * loadGoods reads this to choose its branch: 1 or less replaces the data and ends a refresh,
     * while a higher value appends and ends a load-more.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fifty;
    }

    @Override
    protected void initView() {
        ten_smart = findViewById(R.id.ten_smart);
        ten_hint = findViewById(R.id.ten_hint);

        ten_rv = findViewById(R.id.ten_rv);
        if (ten_rv != null) {
            // A span count of 2 puts two items in each row, so a full page of 50 goods fills 25
            // rows.
            ten_rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            ten_rv.setNestedScrollingEnabled(false);
        }
        mList = new ArrayList<>();
        shopDrawAdapter = new ShopDrawAdapter(R.layout.item_shop_draw, mList);
        if (shopDrawAdapter != null) {
            shopDrawAdapter.openLoadAnimation();
        }
        if (ten_rv != null) {
            ten_rv.setAdapter(shopDrawAdapter);
        }

        if (shopDrawAdapter != null) {
            // Child clicks act only on the shop_draw_join view, and other child views in the row
            // do nothing. Both listeners open the same screen and pass the goods id as a String
            // extra "goodsId", so an id of 12 becomes "12".
            shopDrawAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The item is read from adapter.getData() at the clicked position, so it
                    // matches whatever setNewData or addData last placed in the adapter.
                    TenGoodsBean.DataBean currGoods = (TenGoodsBean.DataBean) adapter.getData().get(position);
                    if (view.getId() == R.id.shop_draw_join) {
                        startActivity(new Intent(getActivity(), ShopDrawGoodInfoActivity.class).putExtra("goodsId", currGoods.getId() + ""));
                    }
                }
            });
            shopDrawAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    TenGoodsBean.DataBean currGoods = (TenGoodsBean.DataBean) adapter.getData().get(position);
                    startActivity(new Intent(getActivity(), ShopDrawGoodInfoActivity.class).putExtra("goodsId", currGoods.getId() + ""));
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume reloads the grid each time the fragment comes back to the
        // foreground, for example after returning from the detail screen.
        loadGoods();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment the system recreates on its own is not the object held in the static field,
        // so only the stored instance may reset it.
        if (instance == this) {
            instance = null;
        }
    }

    //请求商品数据
    private void loadGoods() {
        // The request body carries type "super", 50 rows per page, and the page number as a
        // string, for example "1".
        EasyHttp.post(this).api(new CommonRequest.ShopDrawIndexApi().setType("super")
                .setListRows("50")
                .setPage("" + page)).request(new OnHttpListener<HttpData<TenGoodsBean>>() {
            @Override
            public void onHttpSuccess(HttpData<TenGoodsBean> result) {
                if (result != null) {
                    if (result.getData() != null) {
                        // A non-empty list either replaces the adapter data on page 1 or is
                        // appended on later pages, and the matching refresh or load-more indicator
                        // is finished in both cases.
                        if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                            if (page <= 1) {
                                ten_smart.finishRefresh();
                                shopDrawAdapter.setNewData(result.getData().getData());
                            } else {
                                ten_smart.finishLoadMore();
                                shopDrawAdapter.addData(result.getData().getData());
                            }
                        } else {
                            // An empty or null list on page 1 is still passed to setNewData, which
                            // empties the grid. On later pages only the load-more indicator stops.
                            if (page <= 1) {
                                ten_smart.finishRefresh();
                                shopDrawAdapter.setNewData(result.getData().getData());
                            } else {
                                ten_smart.finishLoadMore();
                            }
                        }
                    } else {
                        // Without a data body, the grid keeps its current items and only the
                        // indicator for the current page is finished.
                        if (page <= 1) {
                            ten_smart.finishRefresh();
                        } else {
                            ten_smart.finishLoadMore();
                        }
                    }

                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // On failure the items already shown stay in place, and only the indicator
                // matching the page is finished.
                if (page <= 1) {
                    ten_smart.finishRefresh();
                } else {
                    ten_smart.finishLoadMore();
                }
            }
        });
    }
}
