/*
 * Shows a paged list of winning records of type "all", 20 rows per request, and reloads the first
 * page every time the fragment resumes. initView wires the list, an adapter callback that starts a
 * refresh, and row buttons; initData attaches refresh and load-more listeners that reset or
 * advance the page counter before loading. The response callbacks use that counter to replace or
 * append rows and to step it back after an empty or failed later page. Look buttons choose a
 * dialog mode from the record's end state and times, and other buttons open the calculation
 * details or goods screens.
 */
package com.syvozo.android.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.CommonRequest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.CalculationDetailsActivity;
import com.syvozo.android.ui.activity.ShopDrawGoodInfoActivity;
import com.syvozo.android.ui.adapter.AllWinningAdapter;
import com.syvozo.android.ui.bean.AllWinningBean;
import com.syvozo.android.ui.bean.UserCodeBean;
import com.syvozo.android.ui.dialog.LuckyDialog;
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

public class PrizeNotFragment extends MyFragment<MyActivity> implements StatusAction {

    /**
     * Page requested next, starting at 1; onResume and refresh reset it to 1, load-more increments
     * it.
     */
    private int page = 1;
    private SmartRefreshLayout prize_not_smart;
    private RecyclerView prize_not_rv;
    /**
     * Only the starting list handed to the adapter; rows change later through setNewData and
     * addData.
     */
    private List<AllWinningBean.DataBean> mList;
    private AllWinningAdapter allWinningAdapter;
    private HintLayout prize_not_hint;

    /**
     * Each call hands out a new fragment, so page and the adapter's rows start fresh for every host.
     */
    public static PrizeNotFragment getInstance() {
        return new PrizeNotFragment();
    }

    @Override
    protected int getLayoutId() {
        // The layout must supply prize_not_smart, since it is used unguarded in initData, the end
        // listener and the request callbacks.
        return R.layout.fragment_prize_not;
    }

    @Override
    protected void initView() {
        prize_not_smart = findViewById(R.id.prize_not_smart);
        prize_not_hint = findViewById(R.id.prize_not_hint);
        prize_not_rv = findViewById(R.id.prize_not_rv);


        if (prize_not_rv != null) {
            prize_not_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        }


        // The adapter starts empty; the resume-time load fills it.
        mList = new ArrayList<>();
        allWinningAdapter = new AllWinningAdapter(R.layout.item_all_winning, mList);
        if (allWinningAdapter != null) {
            allWinningAdapter.openLoadAnimation();
        }


        if (prize_not_rv != null) {
            prize_not_rv.setAdapter(allWinningAdapter);
        }


        if (allWinningAdapter != null) {
            // When the adapter calls refresh, autoRefresh runs the refresh through the layout,
            // which reaches the listener set in initData, so page goes back to 1 and the first
            // page reloads.
            allWinningAdapter.setOnEndListener(new AllWinningAdapter.onEndListener() {
                @Override
                public void refresh() {
                    prize_not_smart.autoRefresh();
                }
            });
            allWinningAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The bean at the tapped position in the adapter's current data supplies the
                    // id and the end fields used below.
                    AllWinningBean.DataBean dataBean = (AllWinningBean.DataBean) adapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.jxz_look_code_buy://查看
                        case R.id.look_code_buy://查看
                        case R.id.yjx_look_code_buy://查看
                            // All three look buttons share one rule: a record with is_end 1 gets
                            // mode 2 once end_time minus nowtime is zero or less, and mode 1
                            // otherwise. For example, end_time 1000 and nowtime 900 give 100 and
                            // mode 1, while nowtime 1000 gives 0 and mode 2. Any is_end other than
                            // 1 gets mode 1.
                            if (dataBean.getIs_end() == 1) {
                                if (dataBean.getEnd_time() - dataBean.getNowtime() > 0) {//时间大于0 则是未过期的   参数1-未过期
                                    getUserCode(dataBean.getId() + "", SpConfigUtils.getUserId(), 1);
                                } else {
                                    getUserCode(dataBean.getId() + "", SpConfigUtils.getUserId(), 2);
                                }
                            } else {
                                getUserCode(dataBean.getId() + "", SpConfigUtils.getUserId(), 1);
                            }
                            break;
                        case R.id.winning_record_jsxq://计算详情
                            // The details screen gets the row id as a string in the "id" extra.
                            startActivity(new Intent(getActivity(), CalculationDetailsActivity.class).putExtra("id", dataBean.getId() + ""));
                            break;
                        case R.id.follow_buy:
                            // The goods screen gets the same row id, under "goodsId" instead.
                            startActivity(new Intent(getActivity(), ShopDrawGoodInfoActivity.class).putExtra("goodsId", dataBean.getId() + ""));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Posts the record id and user id to WinningUserCodeApi; a non-null response becomes a
     * LuckyDialog built from the payload and is_type, then shown and given setType. A failed
     * request is dropped without any message.
     */
    private void getUserCode(String id, String userId, int is_type) {
        EasyHttp.post(this).api(new CommonRequest.WinningUserCodeApi().setId(id).setUserId(userId)).request(new OnHttpListener<HttpData<UserCodeBean>>() {
            @Override
            public void onHttpSuccess(HttpData<UserCodeBean> data) {
                if (data != null) {
                    LuckyDialog editNameDialog = new LuckyDialog(getActivity(), R.style.home_vip_dialog, data.getData(), is_type);
                    editNameDialog.show();
                    editNameDialog.setType();
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading happens here rather than in initData, so the list is requested again each time
        // the fragment resumes, starting again from the first page.
        page = 1;
        // Because page is 1, the response takes the first-page branch and replaces the rows.
        loadAllWinning();
    }

    @Override
    protected void initData() {
        // No load is issued here; these listeners only decide the page before each later request.
        prize_not_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to 1 makes the response replace the current rows, which is also the
                // path the adapter's end listener takes through autoRefresh.
                page = 1;
                loadAllWinning();
            }
        });
        prize_not_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; on failure or an empty list the callbacks take
                // it back, e.g. from 3 to 2, so the next load-more asks for 3 again.
                page++;
                loadAllWinning();
            }
        });


    }


    /**
     * Requests 20 rows of the current page. A non-empty first page replaces the rows and ends the
     * refresh, and a later page appends and ends the load-more. An empty or missing list on the
     * first page shows the empty hint and clears the rows. On a later page it ends the load-more
     * and steps page back, so the next load-more asks for it again.
     */
    private void loadAllWinning() {
        // Type "all" with 20 rows per page; page is sent as a string.
        EasyHttp.post(this).api(new CommonRequest.AllWinningApi().setListRows("20").setType("all").setPage(page + "")).request(new OnHttpListener<HttpData<AllWinningBean>>() {
            @Override
            public void onHttpSuccess(HttpData<AllWinningBean> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        // Rows count only when the wrapper, payload and inner list are all
                        // non-null and the list has entries; page <= 1 then means a refresh result
                        // and a higher page a load-more result.
                        if (data.getData().getData() != null && data.getData().getData().size() > 0) {
                            if (page <= 1) {
                                // Clears any empty hint from an earlier empty result before
                                // showing the new rows.
                                showComplete();
                                allWinningAdapter.setNewData(data.getData().getData());
                                prize_not_smart.finishRefresh();
                            } else {
                                allWinningAdapter.addData(data.getData().getData());
                                prize_not_smart.finishLoadMore();
                            }
                        } else {
                            if (page <= 1) {
                                showEmpty();
                                prize_not_smart.finishRefresh();
                                allWinningAdapter.setNewData(data.getData().getData());
                            } else {
                                page--;
                                prize_not_smart.finishLoadMore();
                            }
                        }
                    } else {
                        // With no payload, page 1 clears the rows to a new empty list, while a
                        // later page just ends the load-more and keeps its page value.
                        if (page <= 1) {
                            showEmpty();
                            prize_not_smart.finishRefresh();
                            allWinningAdapter.setNewData(new ArrayList<>());
                        } else {
                            prize_not_smart.finishLoadMore();
                        }
                    }
                } else {
                    if (page <= 1) {
                        showEmpty();
                        prize_not_smart.finishRefresh();
                        allWinningAdapter.setNewData(new ArrayList<>());
                    } else {
                        prize_not_smart.finishLoadMore();
                    }
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                // A failed first page ends the refresh and leaves the rows as they were; a failed
                // later page is stepped back by one for a retry.
                if (page <= 1) {
                    prize_not_smart.finishRefresh();
                } else {
                    page--;
                    prize_not_smart.finishLoadMore();
                }
            }
        });
    }


    @Override
    public HintLayout getHintLayout() {
        return prize_not_hint;
    }
}
