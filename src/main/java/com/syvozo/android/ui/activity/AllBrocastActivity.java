/*
 * Lists broadcasts of type "all" in pages of 20. Pull-to-refresh reloads from the first page and
 * load-more fetches the next one. The page field is shared state: the listeners change it before
 * each call. The response handlers then read it to decide whether to replace or append rows and
 * which indicator to stop. They roll it back when a later page comes back empty or fails. Each
 * request is a post built from the current page number.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.IndexRequest;
import com.syvozo.android.ui.adapter.RoomListBrocastAdapter;
import com.syvozo.android.ui.bean.AllBrodeCastBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllBrocastActivity extends MyActivity implements StatusAction {
    private RecyclerView all_brocast_rv;
    private HintLayout all_brocast_hint;
    private SmartRefreshLayout all_brocast_smart;
    private RoomListBrocastAdapter roomListBrocastAdapter;
    private List<AllBrodeCastBean.DataBean> list;
    /**
     * The 1-based page of the latest request; a value of 1 means the response replaces the rows.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_brocast;
    }

    @Override
    protected void initView() {
        all_brocast_rv = findViewById(R.id.all_brocast_rv);
        all_brocast_hint = findViewById(R.id.all_brocast_hint);
        all_brocast_smart = findViewById(R.id.all_brocast_smart);
        all_brocast_rv.setLayoutManager(new LinearLayoutManager(this));
        list = new ArrayList<>();
        roomListBrocastAdapter = new RoomListBrocastAdapter(R.layout.item_all_vrocast,list);
        roomListBrocastAdapter.openLoadAnimation();
        // No data is requested here; the first fetch and both listeners are set up in initData.
        all_brocast_rv.setAdapter(roomListBrocastAdapter);
    }

    @Override
    protected void initData() {
        getAll();
        all_brocast_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves before the request, so getAll asks for the next page. For
                // example, after pages 1 and 2 are shown, it asks for page 3.
                page++;
                getAll();
            }
        });
        all_brocast_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, so its response replaces the rows instead of
                // appending to them.
                page=1;
                getAll();
            }
        });
    }

    private void getAll() {
        // The page number is sent as a string, with a fixed page size of 20 rows.
        EasyHttp.post(this)
                .api(new IndexRequest.AllHostBrodeCastApi()
                        .setPage(page+"")
                        .setListRows("20")
                        .setType("all")
                )
                .request(new HttpCallbackProxy<HttpData<AllBrodeCastBean>>(this) {

                    @Override
                    public void onHttpSuccess(HttpData<AllBrodeCastBean> result) {
                        // With a null result nothing below runs: no rows change, and neither
                        // finishRefresh nor finishLoadMore is called.
                        if (result!=null){
                            if (result.getData().getData()!=null&&result.getData().getData().size()>0){
                                // Page 1 replaces the rows and ends the refresh. A later page is
                                // appended after what is already shown; for example, page 2 adds
                                // its up to 20 rows below the first 20.
                                if (page<=1){
                                    all_brocast_smart.finishRefresh();
                                    roomListBrocastAdapter.setNewData(result.getData().getData());
                                }else {
                                    all_brocast_smart.finishLoadMore();
                                    roomListBrocastAdapter.addData(result.getData().getData());
                                }
                            }else {
                                // An empty first page clears the list. An empty later page
                                // stops the load-more indicator, keeps the shown items and steps
                                // page back, so the next load-more asks for it again.
                                if (page<=1){
                                    all_brocast_smart.finishRefresh();
                                    roomListBrocastAdapter.setNewData(result.getData().getData());
                                }else {
                                    page--;
                                    all_brocast_smart.finishLoadMore();
                                }
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // The super call runs the proxy's own failure handling first. Passing
                        // false to finishRefresh or finishLoadMore then stops that indicator
                        // marked as failed.
                        super.onHttpFail(e);
                        // A failed later page is asked for again on the next load-more.
                        if (page<=1){
                            all_brocast_smart.finishRefresh(false);
                        }else {
                            page--;
                            all_brocast_smart.finishLoadMore(false);
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Supplies StatusAction with the HintLayout found in initView.
        return all_brocast_hint;
    }
}
