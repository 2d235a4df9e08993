/*
 * Lists the winning history for one goods id and lets the user open a dialog showing a winner's
 * codes. getInstance stores the id in the shared instance's arguments, initView reads it back, and
 * initData calls loadData, which fills ShopDrawGoodInfoAdapter from GoodsHistoryApi. The adapter's
 * timer-end callback calls loadData again, so the rows are refetched when a countdown finishes.
 * Tapping look_other_number calls getUserCode, which requests that row's codes from
 * WinningUserCodeApi and shows them in a LuckyDialog. onDestroy clears the shared instance.
 */
package com.syvozo.android.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.ui.adapter.ShopDrawGoodInfoAdapter;
import com.syvozo.android.ui.bean.GoodsHistoryBean;
import com.syvozo.android.ui.bean.UserCodeBean;
import com.syvozo.android.ui.dialog.LuckyDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryWinsFragment extends MyFragment<MyActivity> {

    /**
     * Each call replaces the arguments on the shared instance, so the id from the most recent call
     * is the one initView reads. A different id still reuses the same fragment object.
     */
    public static HistoryWinsFragment getInstance(String id) {
        if (instance == null) {
            instance = new HistoryWinsFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        instance.setArguments(bundle);
        return instance;
    }

    private static HistoryWinsFragment instance;

    private RecyclerView history_wins_rv;
    private List<GoodsHistoryBean.DataBean> mList;
    private ShopDrawGoodInfoAdapter shopDrawGoodInfoAdapter;
    /**
     * loadData sends this value, so it stays null until initView has read the "id" argument.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_wins;
    }

    @Override
    protected void initView() {
        id = getArguments().getString("id");
        history_wins_rv = findViewById(R.id.history_wins_rv);
        if (history_wins_rv != null) {
            history_wins_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            history_wins_rv.setNestedScrollingEnabled(false);
        }
        mList = new ArrayList<>();
        shopDrawGoodInfoAdapter = new ShopDrawGoodInfoAdapter(R.layout.goods_info_user_item, mList);
        if (shopDrawGoodInfoAdapter != null) {
            shopDrawGoodInfoAdapter.openLoadAnimation();
        }
        if (history_wins_rv != null) {
            history_wins_rv.setAdapter(shopDrawGoodInfoAdapter);
        }
        if (shopDrawGoodInfoAdapter != null) {
            // When the adapter reports that a timer has ended, the whole history is requested
            // again and replaces the rows through setNewData.
            shopDrawGoodInfoAdapter.setOnTimerEndListener(new ShopDrawGoodInfoAdapter.onTimerEndListener() {
                @Override
                public void end() {
                    loadData();
                }
            });
            shopDrawGoodInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row's id and user_id are sent as strings, so 7 becomes "7". The type
                    // value 2 is not sent to the server and only reaches LuckyDialog.
                    GoodsHistoryBean.DataBean bean = (GoodsHistoryBean.DataBean) adapter.getData().get(position);
                    if (view.getId() == R.id.look_other_number) {
                        //查看中奖用户信息
                        getUserCode("" + bean.getId(), "" + bean.getUser_id(), 2);
                    }
                }
            });
        }
    }

    //获取中奖用户的码
    private void getUserCode(String id, String user_id, int type) {
        // Posts the history row id and the winner's user id; the type parameter stays local and is
        // handed to the dialog.
        EasyHttp.post(this).api(new CommonRequest.WinningUserCodeApi().setId(id).setUserId(user_id))
                .request(new OnHttpListener<HttpData<UserCodeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<UserCodeBean> result) {
                        if (result != null) {
                            // Each successful reply builds and shows a new dialog with the
                            // home_vip_dialog style, the returned data and the given type.
                            new LuckyDialog(getActivity(), R.style.home_vip_dialog, result.getData(), type).show();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // On failure the exception message appears as a toast, and the list stays
                        // as it was.
                        toast(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        EasyHttp.post(this).api(new CommonRequest.GoodsHistoryApi().setId(id)).request(new OnHttpListener<HttpData<GoodsHistoryBean>>() {
            @Override
            public void onHttpSuccess(HttpData<GoodsHistoryBean> result) {
                if (result != null) {
                    if (result.getData() != null) {
                        // Only a non-null list replaces the rows; a null at any level of the reply
                        // leaves the previous rows showing.
                        if (result.getData().getData() != null) {
                            shopDrawGoodInfoAdapter.setNewData(result.getData().getData());
                        }
                    }
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                toast(throwable.getMessage());
            }
        });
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
