/*
 * Shows the team leader's profile and a paged member list, both loaded from the same team-info
 * request that MyGuildActivity uses, with the adapter in "team" mode. initData loads page 1 right
 * away and then registers the refresh and load-more listeners, which are added only when the
 * refresh layout was found. Each successful response also updates the leader's name, id, avatar
 * and the screen title on the UI thread. The page field follows the guild screen's rules: it is
 * reset on refresh, raised on load-more, and lowered again after a failed or empty later page.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.helper.ImageLoadHelper;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.MyGuileUserListAdapter;
import com.syvozo.android.ui.bean.TeamInfoBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTeamActivity extends MyActivity {

    private TextView team_leader_name, team_leader_id;
    private RecyclerView my_team_rv;
    private SmartRefreshLayout team_smart;
    /**
     * The 1-based page number sent with each request, at 20 rows per page.
     */
    private int page = 1;
    private List<TeamInfoBean.DataBean> mList;
    private MyGuileUserListAdapter myGuileUserListAdapter;
    private ImageView guild_leader_icon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        my_team_rv = findViewById(R.id.my_team_rv);
        team_smart = findViewById(R.id.team_smart);
        team_leader_name = findViewById(R.id.team_leader_name);
        team_leader_id = findViewById(R.id.team_leader_id);
        guild_leader_icon = findViewById(R.id.guild_leader_icon);
        // The list handles no nested scrolling itself.
        my_team_rv.setNestedScrollingEnabled(false);
        my_team_rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        myGuileUserListAdapter = new MyGuileUserListAdapter(R.layout.item_team_user, mList, "team");
        myGuileUserListAdapter.openLoadAnimation();
        my_team_rv.setAdapter(myGuileUserListAdapter);

    }

    @Override
    protected void initData() {

        // The first load runs with page still at 1, before any listener can change it.
        getTeamInfo();
        if (team_smart != null) {
            team_smart.setOnRefreshListener(refreshLayout -> {
                page = 1;
                getTeamInfo();
            });
            team_smart.setOnLoadMoreListener(refreshLayout -> {
                page++;
                getTeamInfo();
            });
        }
    }


    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Calls the base handler first, then opens a fixed article page in the in-app browser with
        // an empty second argument.
        BrowserActivity.start(getActivity(), "http://api.app.example/index/article?id=16", "");
    }

    private void getTeamInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.TeamInfoApi()
                        .setListRows("20").setPage(page + ""))
                .request(new OnHttpListener<HttpData<TeamInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<TeamInfoBean> result) {
                        if (result != null) {
                            // Only this header update is posted to the UI thread; the list
                            // handling below runs directly in the callback. The header is
                            // rewritten on every page, including load-more pages.
                            runOnUiThread(() -> {
                                team_leader_id.setText(result.getData().getGuild_leader().getUnique_id() + "");
                                team_leader_name.setText(result.getData().getGuild_leader().getNickname());
                                getTitleBar().getTitleView().setText(result.getData().getGuild_leader().getGuild_name());
                                // The leader avatar is loaded from its URL and shown as a circle.
                                ImageLoadHelper.glideShowCircleImageWithUrl(MyTeamActivity.this
                                        , result.getData().getGuild_leader().getAvatar()
                                        , guild_leader_icon);
                            });

                            // A non-empty page 1 replaces the list, and later pages are appended.
                            // An empty page 1 clears the list, while an empty later page stops
                            // the load-more spinner and steps page back, so the next load-more
                            // asks for it again.
                            if (result.getData().getData().size() > 0) {
                                if (page <= 1) {
                                    team_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    team_smart.finishLoadMore();
                                    myGuileUserListAdapter.addData(result.getData().getData());
                                }
                            } else {
                                if (page <= 1) {
                                    team_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());

                                } else {
                                    page--;
                                    team_smart.finishLoadMore();
                                }
                            }

                        } else {
                            if (page <= 1) {
                                team_smart.finishRefresh();
                            } else {
                                // A null result only stops the load-more spinner. Page keeps its
                                // raised value, so the next load-more asks for the page after it.
                                team_smart.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        if (page <= 1) {
                            team_smart.finishRefresh();
                        } else {
                            // A failed later page sets page back by one, so the next load-more
                            // asks for that same page again. A failed refresh leaves the list as
                            // it was.
                            page--;
                            team_smart.finishLoadMore();
                        }
                    }
                });

    }
}
