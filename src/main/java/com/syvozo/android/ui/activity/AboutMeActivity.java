/*
 * Shows a paged list of the user's like or comment notices, with two tab labels to switch between
 * them. The fields type and page are shared state: selectTab, pull-to-refresh and load-more set
 * them, and loadAboutList sends them to the server. In the response, page<=1 means the list is
 * replaced and the refresh spinner ends. A later page is appended and ends load-more. Tapping an
 * entry opens the dynamic details screen for that entry's bbs_id.
 */
package com.syvozo.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.dynamic.DynamicDetailsActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.DynamicRequest;
import com.syvozo.android.ui.adapter.AboutMeAdapter;
import com.syvozo.android.ui.bean.AboutMeBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 与我相关
 */
public class AboutMeActivity extends MyActivity implements StatusAction {

    private TitleBar titleBar;
    private HintLayout hintLayout;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView about_me_dz,about_me_reply;
    private RecyclerView recyclerView;
    private AboutMeAdapter aboutMeAdapter;
    /**
     * Sent as the request type. selectTab sets it to "likes" or "comments", and refresh and
     * load-more keep whichever tab is current.
     */
    private String type="likes";
    /**
     * The page number starts at 1. Every tab switch and refresh resets it to 1, load-more raises
     * it, and a failed or empty later page lowers it again.
     */
    private int page=1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initView() {
        about_me_dz=findViewById(R.id.about_me_dz);
        about_me_reply=findViewById(R.id.about_me_reply);
        smartRefreshLayout=findViewById(R.id.about_me_smart);
        recyclerView=findViewById(R.id.about_me_rv);
        hintLayout=findViewById(R.id.about_me_hint);
        this.titleBar=findViewById(R.id.titleBar);

        aboutMeAdapter=new AboutMeAdapter(getContext());
        if(aboutMeAdapter!=null){
            aboutMeAdapter.setOnItemClickListener((adapter, itemView, position) -> {
                // The tapped row's bean supplies the bbs_id passed to the details screen.
                AboutMeBean.DataBean dataBean=aboutMeAdapter.getItem(position);
                DynamicDetailsActivity.Companion.start(dataBean.getBbs_id());
            });
        }
        if(recyclerView!=null){
            recyclerView.setAdapter(aboutMeAdapter);
        }

        if(titleBar!=null){
            titleBar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View v) {
                    finish();
                }

                @Override
                public void onTitleClick(View v) {

                }

                @Override
                public void onRightClick(View v) {

                }
            });
        }

        // Both tab labels send their clicks to onClick, which switches tabs by view id.
        setOnClickListener(R.id.about_me_dz,R.id.about_me_reply);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still calls selectTab, so it reloads page 1.
        switch (v.getId()) {
            case R.id.about_me_dz:
                selectTab(0);
                break;
            case R.id.about_me_reply:
                selectTab(1);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }
    /**
     * 0 selects likes, 1 selects comments; any other value does nothing. Each switch restyles both
     * labels and reloads the list from its first page.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                about_me_dz.setTextColor(Color.WHITE);
                about_me_reply.setTextColor(Color.BLACK);
                // The selected label gets white text on the yellow shape, and the other label goes
                // back to black text with no background.
                about_me_dz.setBackground(getResources().getDrawable(R.drawable.yellow_22dp_shape));
                about_me_reply.setBackground(null);
                type ="likes";
                page=1;
                // The adapter is not cleared here. A non-empty first page replaces its contents
                // through setData in the success callback.
                loadAboutList();
                break;

            case 1:
                about_me_dz.setTextColor(Color.BLACK);
                about_me_reply.setTextColor(Color.WHITE);
                about_me_reply.setBackground(getResources().getDrawable(R.drawable.yellow_22dp_shape));
                about_me_dz.setBackground(null);
                type ="comments";
                page=1;
                loadAboutList();
                break;
        }
    }


    @Override
    protected void initData() {
        // The first load shows the likes tab, because selectTab(0) runs before the refresh and
        // load-more listeners are attached.
        selectTab(0);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page=1;
            // On refresh the current items are dropped before the request, so the list stays empty
            // until page 1 arrives.
            aboutMeAdapter.clearData();
            loadAboutList();
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // a full last page of 20 means more data may follow
                if(aboutMeAdapter.getItemCount()%20==0){
                    // Example: with 40 items, 40%20 is 0, so page goes to 3 and loads. With 35
                    // items the remainder is 15, so loading stops. An empty list also gives 0%20 =
                    // 0, so it requests page 2.
                    page++;
                    loadAboutList();
                }else{
                    smartRefreshLayout.finishLoadMore();
                    toast(getString(R.string.common_not_more_data));
                }
            }
        });

    }
    private void loadAboutList(){
        // listRows is "20", the same page size as the modulo check in onLoadMore. Page and type
        // are sent as strings.
        EasyHttp.post(this)
                .api(new DynamicRequest.AboutMeApi().setListRows("20").setPage(String.valueOf(page)).setType(type))
                .request(new HttpCallbackProxy<HttpData<AboutMeBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AboutMeBean> result) {
                        if(result!=null){
                            if(result.getData()!=null){
                               if(result.getData().getData()!=null&&result.getData().getData().size()>0){

                                   // The page number decides which spinner ends and whether the
                                   // items replace the list or are appended to it.
                                   if(page<=1){
                                       smartRefreshLayout.finishRefresh();
                                       aboutMeAdapter.setData(result.getData().getData());
                                       showComplete();
                                   }else{
                                       smartRefreshLayout.finishLoadMore();
                                       aboutMeAdapter.addData(result.getData().getData());
                                   }

                               }else{
                                   if(page<=1){
                                       smartRefreshLayout.finishRefresh();
                                       // An empty first page shows the hint layout's empty state.
                                       // The returned list still goes to setData.
                                       showEmpty();
                                       aboutMeAdapter.setData(result.getData().getData());
                                   }else{
                                       // An empty later page stops loading and steps page back,
                                       // so the next load-more asks for it again.
                                       page--;
                                       smartRefreshLayout.finishLoadMore();
                                       toast(getString(R.string.common_not_more_data));
                                   }
                               }
                            }else{
                                // When the response has no data object, this branch ends the right
                                // spinner but leaves both the adapter and page unchanged.
                                if(page<=1){
                                    smartRefreshLayout.finishRefresh();
                                    showEmpty();
                                }else{
                                    smartRefreshLayout.finishLoadMore();
                                }
                            }
                        }else{
                            if(page<=1){
                                smartRefreshLayout.finishRefresh();
                                showEmpty();
                            }else{
                                smartRefreshLayout.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // The proxy's default failure handling runs first. Then only the spinner
                        // and the page counter are adjusted.
                        super.onHttpFail(e);
                        if(page<=1){
                            smartRefreshLayout.finishRefresh();
                        }else{
                            // Stepping page back means a retry of load-more asks for the same page
                            // that failed. A failed first page keeps the old list.
                            page--;
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Supplies the hint view found in initView, which the StatusAction calls showComplete and
        // showEmpty in this class rely on.
        return hintLayout;
    }
}
