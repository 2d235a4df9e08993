/*
 * Loads a list of PlatformBlackBean records with a single EasyHttp POST and shows them in a
 * vertical RecyclerView, or an empty hint if none come back. initView must run before initData,
 * because loadBlack fills the adapter that initView creates. Results replace the adapter's data
 * through setNewData. The list and empty states are switched by StatusAction's showComplete and
 * showEmpty, drawn on the HintLayout that getHintLayout returns.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.PlatformBlackAdapter;
import com.syvozo.android.ui.bean.PlatformBlackBean;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PlatformBlackActivity extends MyActivity implements StatusAction {

    private RecyclerView platform_list_rv;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView platform_tip_tv;
    private HintLayout platform_list_hint;

    /**
     * Starts empty and is given to the adapter; later results replace the adapter's data through
     * setNewData rather than being added to this list.
     */
    private List<PlatformBlackBean> mList;
    private PlatformBlackAdapter platformBlackAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_black;
    }

    @Override
    protected void initView() {
        platform_list_rv = (RecyclerView) findViewById(R.id.platform_list_rv);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.platform_smart);
        platform_tip_tv = (TextView) findViewById(R.id.platform_tip_tv);
        platform_list_hint = (HintLayout) findViewById(R.id.platform_list_hint);

        // Tapping the tip text opens a fixed article page in BrowserActivity, passing an empty
        // string as the last argument.
        platform_tip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(PlatformBlackActivity.this,"http://api.example/index/article?id=4","");
            }
        });
        mList = new ArrayList<>();
        platform_list_rv.setLayoutManager(new LinearLayoutManager(this));
        platform_list_rv.setNestedScrollingEnabled(false);
        platformBlackAdapter = new PlatformBlackAdapter(R.layout.item_platform_black,mList);
        platformBlackAdapter.openLoadAnimation();
        platform_list_rv.setAdapter(platformBlackAdapter);
    }

    @Override
    protected void initData() {
        // With both pull-to-refresh and load-more off, the list is fetched only once per activity
        // creation and cannot be reloaded from the refresh layout.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        loadBlack();
    }

    private void loadBlack() {
        EasyHttp.post(this)
                .api(new MeResquest.PlatformBlackApi())
                .request(new OnHttpListener<HttpData<List<PlatformBlackBean>>>() {
                    @Override
                    public void onHttpSuccess(HttpData<List<PlatformBlackBean>> httpData) {
                        if (httpData != null){
                            // A null list and an empty list are handled alike, so a response with
                            // zero items shows the empty hint instead of a blank list.
                            if (httpData.getData() != null && httpData.getData().size() > 0){
                                showComplete();
                                platformBlackAdapter.setNewData(httpData.getData());
                            }else{
                                showEmpty();
                            }
                        }else{
                            showEmpty();
                        }

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // A failed request also shows the empty hint, so the screen looks the same
                        // for a failure as for an empty result.
                        showEmpty();
                    }
                });
    }

    /**
     * StatusAction's showComplete and showEmpty draw their states on this view.
     */
    @Override
    public HintLayout getHintLayout() {
        return platform_list_hint;
    }
}
