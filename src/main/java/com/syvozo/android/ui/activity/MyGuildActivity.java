/*
 * Shows a guild's earnings summary and a paged list of its members, with pull-to-refresh,
 * load-more and member removal. The page field is shared by getTeamInfo and its listeners. Refresh
 * and onResume reset it to 1, load-more raises it, and the response handlers lower it again when a
 * later page fails or comes back empty. getTeamBill fills one of two stat panels, depending on
 * whether the response carries a friends-money value, and hides the other. Confirming a removal
 * calls delTeam, which on success reloads the summary and page 1 of the list.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.me.TeamSearchActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.MyGuileUserListAdapter;
import com.syvozo.android.ui.bean.TeamCaptainBean;
import com.syvozo.android.ui.bean.TeamInfoBean;
import com.syvozo.android.ui.dialog.MessageDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGuildActivity extends MyActivity {


    private RecyclerView guile_user_rv;
    private TextView guild_total_bill, guild_month_bill, guild_week_bill, guild_today_bill, guild_week_leader_flow, guild_today_leader_flow, guild_month_leader_flow;
    private TextView guile_voice_total_bill, guile_voice_user_today_bill, guile_voice_user_week_bill, guile_voice_user_month_bill;
    private SmartRefreshLayout guile_info_smart;
    /**
     * The 1-based page number sent with each member request, at 20 rows per page.
     */
    private int page = 1;
    private List<TeamInfoBean.DataBean> mList;
    private MyGuileUserListAdapter myGuileUserListAdapter;
    /**
     * These are the two stat panel containers; getTeamBill hides one of them after each successful
     * load.
     */
    private LinearLayout friends, guild;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_guild;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        friends = findViewById(R.id.ll_frinds);
        guild = findViewById(R.id.ll_guild);
        guile_user_rv = findViewById(R.id.guile_user_rv);
        guild_total_bill = findViewById(R.id.guild_total_bill);
        guild_today_bill = findViewById(R.id.guild_today_bill);
        guild_month_bill = findViewById(R.id.guild_month_bill);
        guild_week_bill = findViewById(R.id.guild_week_bill);
        guile_voice_total_bill = findViewById(R.id.guile_voice_total_bill);
        guile_voice_user_today_bill = findViewById(R.id.guile_voice_user_today_bill);
        guile_voice_user_week_bill = findViewById(R.id.guile_voice_user_week_bill);
        guile_voice_user_month_bill = findViewById(R.id.guile_voice_user_month_bill);
        guild_today_leader_flow = findViewById(R.id.guild_today_leader_flow);
        guild_week_leader_flow = findViewById(R.id.guild_week_leader_flow);
        guild_month_leader_flow = findViewById(R.id.guild_month_leader_flow);
        guile_info_smart = findViewById(R.id.guile_info_smart);
        guile_user_rv = findViewById(R.id.guile_user_rv);
        mList = new ArrayList<>();
        guile_user_rv.setLayoutManager(new LinearLayoutManager(this));
        guile_user_rv.setNestedScrollingEnabled(false);
        // The adapter is created in "guild" mode; MyTeamActivity builds the same adapter with
        // "team".
        myGuileUserListAdapter = new MyGuileUserListAdapter(R.layout.item_team_user, mList, "guild");
        myGuileUserListAdapter.openLoadAnimation();
        guile_user_rv.setAdapter(myGuileUserListAdapter);
        myGuileUserListAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.tv_team_user_name_delete) {
                new MessageDialog.Builder(this).setTitle("提示")
                        .setMessage("确定移除该成员吗")
                        .setListener(dialog -> {
                            // The member id is read from the adapter item at the tapped position
                            // when the dialog is confirmed, and it is sent as a string.
                            delTeam(myGuileUserListAdapter.getItem(position).getId() + "");
                        }).show();
            }
        });

    }

    @Override
    protected void initData() {
        // A pull-to-refresh reloads both the summary and page 1. Load-more below fetches only the
        // next member page and leaves the summary as it is.
        guile_info_smart.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getTeamBill();
            getTeamInfo();

        });
        guile_info_smart.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getTeamInfo();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, including the first start, so initData only registers
        // listeners and does no loading of its own.
        page = 1;
        getTeamBill();
        getTeamInfo();
    }

    @Override
    public void onRightClick(View view) {
        startActivity(TeamSearchActivity.class);
    }

    private void getTeamInfo() {
        EasyHttp.post(this)
                .api(new MeResquest.TeamInfoApi()
                        .setListRows("20").setPage(page + ""))
                .request(new OnHttpListener<HttpData<TeamInfoBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<TeamInfoBean> result) {
                        if (result != null) {
                            // For example, a refresh loads page 1, whose 20 rows replace the list.
                            // A load-more then sets page to 2, and the rows it returns are
                            // appended. If page 3 comes back empty, the code below sets page back
                            // to 2 and stops the spinner.
                            if (result.getData().getData().size() > 0) {
                                if (page <= 1) {
                                    guile_info_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());
                                } else {
                                    guile_info_smart.finishLoadMore();
                                    myGuileUserListAdapter.addData(result.getData().getData());
                                }
                            } else {
                                // An empty page 1 clears the list. An empty later page stops the
                                // load-more spinner and steps page back, so the next load-more
                                // asks for it again.
                                if (page <= 1) {
                                    guile_info_smart.finishRefresh();
                                    myGuileUserListAdapter.setNewData(result.getData().getData());

                                } else {
                                    page--;
                                    guile_info_smart.finishLoadMore();
                                }
                            }

                        } else {
                            // A null result only stops whichever spinner is running. Page keeps
                            // its value, so after a load-more the next load-more asks for the page
                            // after it.
                            if (page <= 1) {
                                guile_info_smart.finishRefresh();
                            } else {
                                guile_info_smart.finishLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable e) {
                        // On failure the list is left unchanged. A failed later page sets page
                        // back by one, so the next load-more asks for that same page again.
                        if (page <= 1) {
                            guile_info_smart.finishRefresh();
                        } else {
                            page--;
                            guile_info_smart.finishLoadMore();
                        }
                    }
                });

    }

    private void delTeam(String user_id) {
        EasyHttp.post(this)
                .api(new MeResquest.TeamDelApi().setUserId(user_id))
                .request(new HttpCallbackProxy<HttpData<TeamCaptainBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<TeamCaptainBean> result) {
                        if (result != null) {
                            // The server's message is shown, and then both loads start again from
                            // page 1, so the list is rebuilt without the removed member.
                            toast(result.getMsg());
                            page = 1;
                            getTeamBill();
                            getTeamInfo();
                        }
                    }

                });

    }


    private void getTeamBill() {
        EasyHttp.post(this)
                .api(new MeResquest.TeamCaptainApi())
                .request(new HttpCallbackProxy<HttpData<TeamCaptainBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<TeamCaptainBean> result) {
                        if (result != null) {
                            // A non-null friends-money value fills the friends panel and hides the
                            // guild panel. Otherwise the guild totals, member flows and leader
                            // flows are filled and the friends panel is hidden. In both branches
                            // the title is set to the guild name.
                            if (result.getData().getGuild_friends_money() != null) {
                                getTitleBar().getTitleView().setText(result.getData().getGuild_name());
                                guild_total_bill.setText("总流水\t" + result.getData().getGuild_friends_money());
                                // Appending "" turns each value into text before it is passed to
                                // setText.
                                guild_today_bill.setText(result.getData().getFrinds_today_flow() + "");
                                guild_week_bill.setText(result.getData().getFrinds_week_flow() + "");
                                guild_month_bill.setText(result.getData().getFrinds_month_flow() + "");
                                guild.setVisibility(View.GONE);
                            } else {
                                getTitleBar().getTitleView().setText(result.getData().getGuild_name());
                                // The total is shown after a fixed label and a tab, the same
                                // format as the friends total above.
                                guile_voice_total_bill.setText("总流水\t" + result.getData().getGuild_total_flow());
                                guile_voice_user_today_bill.setText(result.getData().getGuild_today_member_flow() + "");
                                guile_voice_user_week_bill.setText(result.getData().getGuild_week_member_flow() + "");
                                guile_voice_user_month_bill.setText(result.getData().getGuild_month_member_flow() + "");
                                guild_today_leader_flow.setText(result.getData().getGuild_today_leader_flow() + "");
                                guild_week_leader_flow.setText(result.getData().getGuild_week_leader_flow() + "");
                                guild_month_leader_flow.setText(result.getData().getGuild_month_leader_flow() + "");
                                friends.setVisibility(View.GONE);
                            }

                        }
                    }

                });
    }
}
