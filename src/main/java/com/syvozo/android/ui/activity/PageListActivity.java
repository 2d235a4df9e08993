/*
 * Base for screens that show one paged list. Subclasses supply a title, an adapter and a loadPage
 * request, and report each response through onPage. Pull-to-refresh resets page to 1 and load-more
 * increments it first, and this shared counter decides whether onPage replaces the rows or appends
 * to them. onHttpEnd closes both refresh indicators after every request and, through mPageLoaded,
 * undoes a load-more increment whose response never reached onPage.
 */
package com.syvozo.android.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.widget.HintLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 分页列表页：标题、20 条一页，下拉刷新、上拉加载，第一页为空时显示空状态
 */
public abstract class PageListActivity<T> extends MyActivity implements StatusAction {

    private SmartRefreshLayout mRefreshLayout;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    /**
     * 1-based page index that subclasses put into each request; the listeners change it before the
     * request is sent.
     */
    protected int page = 1;
    /** 当前页的数据是否已经交给 onPage */
    private boolean mPageLoaded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.page_list_activity;
    }

    protected abstract CharSequence getPageTitle();

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /** 请求第 page 页，结果交给 onPage */
    protected abstract void loadPage();

    @Override
    protected void initView() {
        setTitle(getPageTitle());
        mRefreshLayout = findViewById(R.id.srl_page_list_refresh);
        RecyclerView recyclerView = findViewById(R.id.rv_page_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = createAdapter();
        recyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadPage();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Cleared so that onHttpEnd can tell a failed load-more from one that reached onPage.
            mPageLoaded = false;
            page++;
            loadPage();
        });
    }

    @Override
    protected void initData() {
        // The first load needs no flag change, because page is 1 and onPage will replace the list.
        loadPage();
    }

    protected void onPage(List<T> list) {
        mPageLoaded = true;
        if (list == null) {
            list = new ArrayList<>();
        }
        if (page == 1) {
            mAdapter.setNewData(list);
            if (list.isEmpty()) {
                showEmpty();
            } else {
                showComplete();
            }
        } else {
            mAdapter.addData(list);
            if (list.isEmpty()) {
                // An empty later page steps the counter back so that the next load-more asks for
                // the same page again. For example, page 3 returns nothing, page drops to 2, and
                // the next scroll requests page 3 again.
                page--;
            }
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        super.onHttpEnd(call);
        // Runs after success or failure. If onPage was skipped for page 4, page goes back to 3.
        // The page > 1 check keeps the counter from dropping below 1.
        if (!mPageLoaded && page > 1) {
            page--;
        }
        mPageLoaded = true;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public HintLayout getHintLayout() {
        return findViewById(R.id.hl_page_list_hint);
    }
}
