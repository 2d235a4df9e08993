/*
 * Shows the user's win records in a dialog as a paged list with pull-to-refresh and load-more.
 * EggWinListAdapter binds each EggWinData to a row with a circle-cropped image, name, price and
 * formatted time. The Builder handles the refresh and load-more events. onRefresh clears the list
 * and requests page 1, while onLoadMore advances PageNum and requests the next page of 20. Both go
 * through getMyRecordApi, whose callbacks switch on the Model string to decide which loading
 * indicator to finish and whether to roll PageNum back. setList seeds the adapter with an initial
 * list.
 */
package com.syvozo.android.feature.home.room.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.ToastAction;
import com.syvozo.android.aop.SingleClick;
import com.syvozo.android.common.MyAdapter;
import com.syvozo.android.feature.home.room.entity.EggWinData;
import com.syvozo.android.feature.home.room.entity.EggWinEntity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.EggFrenzyRequest;
import com.syvozo.base.BaseAdapter;
import com.syvozo.base.BaseDialog;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  中奖
 */
public class EggWinListDialog {

    private static class EggWinListAdapter extends MyAdapter<EggWinData> {

        private EggWinListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

            private final ImageView mImg;
            private final TextView mName;
            private final TextView mPrice;
            private final TextView mTime;

            private ViewHolder() {
                super(R.layout.item_egg_win_list);

                mImg = findViewById(R.id.iv_egg_win_img);
                mName = findViewById(R.id.tv_egg_win_name);
                mPrice = findViewById(R.id.tv_egg_win_price);
                mTime = findViewById(R.id.tv_egg_win_time);

            }

            @Override
            public void onBindView(int position) {
                EggWinData item = getItem(position);

                if (mName != null) {
                    mName.setText(item.getName());
                }
                if (mPrice != null) {
                    mPrice.setText(item.getGift_price());
                }
                if (mTime != null) {
                    // createtime holds seconds, and multiplying by 1000L forces long arithmetic.
                    // For example, 3,000,000 s becomes 3,000,000,000 ms instead of overflowing int
                    // (max 2,147,483,647).
                    mTime.setText(TimeUtils.millis2String(item.getCreatetime() * 1000L));
                }
                // Glide loads the thumbnail asynchronously and crops it to a circle.
                Glide.with(getContext()).load(item.getThumbimage()).circleCrop().into(mImg);

            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements ToastAction, OnRefreshLoadMoreListener {

        /**
         * Records which action started the current request, "Refresh" or "LoadMore". The HTTP
         * callbacks switch on it, and the empty initial value matches neither case.
         */
        private String Model = "";
        /**
         * The 1-based page that getMyRecordApi sends. onRefresh resets it to 1, onLoadMore and
         * setList advance it, and an empty or failed load-more steps it back.
         */
        private int PageNum = 1;


        private final RecyclerView recyclerView;
        private final SmartRefreshLayout mSmartRefreshLayout;

        private final EggWinListAdapter mEggWinListAdapter;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_egg_win);

            recyclerView = findViewById(R.id.rv_egg_win_list);
            mSmartRefreshLayout = findViewById(R.id.rl_egg_win_refresh);

            mEggWinListAdapter = new EggWinListAdapter(context);

            if (recyclerView != null) {
                recyclerView.setAdapter(mEggWinListAdapter);

            }
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
            }

            setOnClickListener(R.id.iv_egg_win_close);
        }


        /**
         * Replaces the adapter's contents with the given raw List and advances PageNum by one on
         * each call.
         */
        public Builder setList(List list) {
            PageNum++ ;
            mEggWinListAdapter.setData(list);
            return this;
        }


        @SingleClick
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_egg_win_close) {
                dismiss();
            }
        }

        private void getMyRecordApi() {

            // Each request asks for 20 rows of page PageNum, both sent as strings; 20 is also the
            // page size that onLoadMore tests the item count against.
            EasyHttp.post(this)
                    .api(new EggFrenzyRequest.MyRecordApi()
                            .setListRows("20")
                            .setPage(PageNum+"")
                    )
                    .request(new OnHttpListener<HttpData<EggWinEntity>>() {
                        @Override
                        public void onHttpSuccess(HttpData<EggWinEntity> result) {

                            // The page's records are copied into a new list and appended in both
                            // modes; for a refresh, this depends on onRefresh having cleared the
                            // adapter first.
                            List<EggWinData> dataBeans = new ArrayList<>();
                            dataBeans.addAll(result.getData().getData());
                            mEggWinListAdapter.addData(dataBeans);

                            switch (Model) {
                                case "Refresh":
                                    //刷新
                                    mSmartRefreshLayout.finishRefresh();
                                    toast(getString(R.string.common_refresh_complete));

                                    break;
                                case "LoadMore":
                                    //加载下一页
                                    mSmartRefreshLayout.finishLoadMore();
                                    // An empty page undoes the increment made in onLoadMore, so
                                    // the next load-more asks for the same page again.
                                    if (dataBeans.isEmpty()) {
                                        PageNum--;
                                        toast(getString(R.string.common_not_more_data));
                                    } else {
                                        toast(getString(R.string.common_load_complete));
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            // A failed load-more also rolls back PageNum, so that page is retried.
                            // In either mode the exception message is shown as a toast.
                            switch (Model) {
                                case "Refresh":
                                    mSmartRefreshLayout.finishRefresh();
                                    break;
                                case "LoadMore":
                                    PageNum--;
                                    mSmartRefreshLayout.finishLoadMore();
                                    break;
                            }
                            toast(e.getMessage());
                        }
                    });


        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Only a list whose size is a multiple of 20 triggers another request. With 40 items,
            // 40 % 20 == 0, so the page advances and is fetched. With 35 items the remainder is 5,
            // so the spinner stops and the no-more toast shows without a request. An empty list (0
            // items) also passes the test.
            if (mEggWinListAdapter.getItemCount() % 20 == 0) {
                PageNum++;

                Model = "LoadMore";
                //底部加载下一页数据
                getMyRecordApi();

            } else {
                mSmartRefreshLayout.finishLoadMore();
                toast(getString(R.string.common_not_more_data));
            }

        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing before the request is needed because onHttpSuccess appends rather than
            // replaces.
            mEggWinListAdapter.clearData();
            PageNum = 1;

            Model = "Refresh";
            //顶部刷新请求数据
            getMyRecordApi();
        }

    }


}
