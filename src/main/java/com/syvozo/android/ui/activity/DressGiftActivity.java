/*
 * Lets the user choose a friend to receive a gift item. The gift's id, name and day count arrive
 * as Intent extras. A paged friend list fills a pull-to-refresh RecyclerView, and tapping a row's
 * invite control posts a "send" purchase for that friend. initView must run before initData,
 * because the loader and listeners in initData use the views, list and adapter that initView
 * creates. The page counter is shared by the refresh, load-more and response handlers.
 */
package com.syvozo.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.http.request.PropstoreRequest;
import com.syvozo.android.ui.adapter.DressGiftAdapter;
import com.syvozo.android.ui.bean.FriendUserListBean;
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

public class DressGiftActivity extends MyActivity implements StatusAction {

    private SmartRefreshLayout dress_gift_smart;
    private HintLayout dress_gift_hint;
    private RecyclerView dress_gift_rv;
    private DressGiftAdapter dressGiftAdapter;
    private List<FriendUserListBean.DataBean> mList;
    /**
     * One-based page index. Load-more raises it before requesting, and the response handler lowers
     * it again when a later page fails or comes back empty, so the next load-more asks for the
     * same page.
     */
    private int page = 1;
    private String gift_name;
    private String gift_day;
    /**
     * Stays 0 when the intent or its "gift_id" extra is missing, and that 0 is still sent as the
     * id.
     */
    private int gift_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dress_gift;
    }

    @Override
    protected void initView() {
        // Reads the gift extras before any view exists, so they are set before a row click can
        // reach dressGift.
        getIntentData();
        dress_gift_smart = (SmartRefreshLayout) findViewById(R.id.dress_gift_smart);
        dress_gift_hint =  (HintLayout) findViewById(R.id.dress_gift_hint);
        dress_gift_rv =  (RecyclerView) findViewById(R.id.dress_gift_rv);
        mList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dress_gift_rv.setLayoutManager(layoutManager);
        // The adapter starts over mList. A refresh later swaps mList for a new list, which reaches
        // the adapter only through setNewData on the next first-page success.
        dressGiftAdapter = new DressGiftAdapter(R.layout.item_dress_gift, mList);
        dress_gift_rv.setAdapter(dressGiftAdapter);
        dressGiftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data, which after a load-more also
                // includes the appended pages.
                FriendUserListBean.DataBean bean = (FriendUserListBean.DataBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.dress_gift_invite:
                        dressGift(bean.getFriend_id() + "");
                        break;
                }
            }
        });
    }

    /**
     * Posts a purchase of type "send" using the stored gift id and day count, with the tapped
     * friend as the recipient. On success it returns RESULT_OK with "gift_name" and "user_id"
     * extras and closes the activity.
     */
    private void dressGift(String userid){
        EasyHttp.post(this)
                .api(new PropstoreRequest.PropstoreBuyApi()
                        .setDays(gift_day)
                        .setGiveId(userid)
                        .setId(gift_id + "")
                        .setType("send"))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        Intent intent = new Intent();
                        intent.putExtra("gift_name", gift_name);
                        intent.putExtra("user_id", userid);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // On failure the activity stays open with only a toast, so the user can
                        // pick another friend.
                        toast(e.getMessage());
                    }
                });

    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            gift_id = intent.getIntExtra("gift_id", 0);
            gift_name = intent.getStringExtra("gift_name");
            gift_day = intent.getStringExtra("gift_day");
        }
    }

    /**
     * Requests 20 rows of the current page for the "friend" event. Each outcome ends the refresh
     * spinner on page 1 and the load-more spinner on later pages.
     */
    private void loadFriendList() {
        EasyHttp.post(this)
                .api(new MeResquest.FriendUserListApi()
                        .setListRows("20")
                        .setPage(page + "")
                        .setEvent("friend"))
                .request(new OnHttpListener<HttpData<FriendUserListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<FriendUserListBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                    showComplete();
                                    // For the first page, rows are appended to mList and the whole
                                    // list is handed to the adapter. Later pages are appended to
                                    // the adapter directly.
                                    if (page <= 1) {
                                        showComplete();
                                        dress_gift_smart.finishRefresh();
                                        mList.addAll(result.getData().getData());
                                        dressGiftAdapter.setNewData(mList);
                                    } else {
                                        dress_gift_smart.finishLoadMore();
                                        dressGiftAdapter.addData(result.getData().getData());
                                    }
                                } else if (page <= 1) {
                                    dress_gift_smart.finishRefresh();
                                    showEmpty();
                                } else {
                                    page--;
                                    dress_gift_smart.finishLoadMore();
                                }
                            } else if (page <= 1) {
                                dress_gift_smart.finishRefresh();
                                showEmpty();
                            } else {
                                dress_gift_smart.finishLoadMore();
                            }
                        } else if (page <= 1) {
                            dress_gift_smart.finishRefresh();
                            showEmpty();
                        } else {
                            dress_gift_smart.finishLoadMore();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // A failed request is handled the same way as an empty list: empty hint on
                        // page 1, page rollback otherwise.
                        if (page <= 1) {
                            dress_gift_smart.finishRefresh();
                            showEmpty();
                        } else {
                            page--;
                            dress_gift_smart.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // The first load is issued before the listeners are attached.
        loadFriendList();
        dress_gift_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // A new list is used so the next first-page response does not add rows onto the
                // old ones.
                mList = new ArrayList<>();
                loadFriendList();
            }
        });
        dress_gift_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadFriendList();
            }
        });
    }

    @Override
    public HintLayout getHintLayout() {
        return dress_gift_hint;
    }

}
