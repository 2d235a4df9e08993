/*
 * Lets the user search accounts by keyword and act on each result row. onRightClick trims the
 * input, posts a search request and fills the adapter, then switches the hint layout to empty or
 * complete. Tapping a row's avatar opens that user's personal center. Tapping its add button opens
 * a dialog whose confirm callback posts a friend request and closes the dialog on success.
 */
package com.syvozo.android.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.dynamic.PersonalCenterActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.ui.adapter.SearchAddFriendAdapter;
import com.syvozo.android.ui.bean.SearchAddUserBean;
import com.syvozo.android.ui.dialog.AddFriendDialog;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

import java.util.ArrayList;

/**
 *    desc   : 添加好友：按 ID 或昵称搜索用户，发送好友申请或查看主页
 */
public final class SearchAddFriendActivity extends MyActivity implements StatusAction {

    private EditText mSearchView;
    private SearchAddFriendAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.search_add_friend_activity;
    }

    @Override
    protected void initView() {
        mSearchView = findViewById(R.id.et_search_add_friend);
        RecyclerView recyclerView = findViewById(R.id.rv_search_add_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAddFriendAdapter(R.layout.item_search_add_friend, new ArrayList<>());
        // No header is added to this adapter, so the click position indexes its data directly.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SearchAddUserBean.DataBean user = mAdapter.getItem(position);
            if (view.getId() == R.id.friend_user_icon) {
                // The id is turned into a String by concatenation, the form that both calls here
                // take.
                PersonalCenterActivity.Companion.start("" + user.getId());
            } else if (view.getId() == R.id.add_friend) {
                AddFriendDialog dialog = new AddFriendDialog(this, R.style.home_vip_dialog);
                dialog.show();
                // addFriend receives the dialog so that it can close it once the server accepts;
                // the request carries only the user id and the event "friend".
                dialog.setAddFriendLinstener(remark -> addFriend(dialog, "" + user.getId()));
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onRightClick(View view) {
        String keyword = mSearchView.getText().toString().trim();
        // Input made only of whitespace trims to empty and stops here with a toast, so no request
        // is sent.
        if (TextUtils.isEmpty(keyword)) {
            toast("搜索内容不能为空");
            return;
        }
        EasyHttp.post(this)
                .api(new MeResquest.SearchUserApi().setKeyword(keyword))
                .request(new HttpCallbackProxy<HttpData<SearchAddUserBean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<SearchAddUserBean> result) {
                        // A missing payload or a missing list becomes an empty list, so the
                        // emptiness check below always has a list to test.
                        mAdapter.setNewData(result.getData() == null || result.getData().getData() == null
                                ? new ArrayList<>() : result.getData().getData());
                        if (mAdapter.getData().isEmpty()) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    }
                });
    }

    private void addFriend(AddFriendDialog dialog, String userId) {
        EasyHttp.post(this)
                .api(new MeResquest.AddFriendApi().setId(userId).setEvent("friend"))
                .request(new HttpCallbackProxy<HttpData<Object>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<Object> result) {
                        toast("发送邀请成功");
                        // The dialog is dismissed only on success; on failure it stays open for
                        // another try.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Looked up on every call rather than kept in a field.
        return findViewById(R.id.hl_search_add_friend_hint);
    }
}
