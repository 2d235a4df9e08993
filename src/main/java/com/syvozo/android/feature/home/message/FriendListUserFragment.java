/*
 * Shows the user's friends as a paged, pull-to-refresh list and handles taps, long presses and the
 * room button on each row. initView wires the views, the adapter and the three click paths, then
 * initData starts the first load and binds refresh and load-more. Every list change ends in
 * loadFriendList, and the shared page field steers it: refresh and delete reset page to 1 and
 * mList to a new list first, while load-more increments page first. The request callbacks read
 * page again to choose between replacing rows and appending them, and step it back when a later
 * page comes back empty or fails. One static instance is handed out and is cleared in onDestroy.
 */
package com.syvozo.android.feature.home.message;

import android.app.ProgressDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.action.StatusAction;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.common.MyFragment;
import com.syvozo.android.feature.home.message.adapter.FriendListAdapter;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.AppConfig;
import com.syvozo.android.ui.bean.FriendUserListBean;
import com.syvozo.android.ui.dialog.DeleteDialog;
import com.syvozo.android.ui.dialog.MessageDialog;
import com.syvozo.android.widget.HintLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class FriendListUserFragment extends MyFragment<MyActivity> implements StatusAction {
    /**
     * Set by getInstance and cleared only by onDestroy of the same object.
     */
    private static FriendListUserFragment instance;
    private RecyclerView friend_rv;
    private SmartRefreshLayout refresh_invite_info;
    /**
     * Backs the adapter on first-page loads; later pages are appended through the adapter's
     * addData, not through this field.
     */
    private List<FriendUserListBean.DataBean> mList;
    private HintLayout friend_user_hint;
    /**
     * One-based page number; the request copies it when built, but the callbacks read its value
     * when they run.
     */
    private int page = 1;
    private FriendListAdapter friendListAdapter;
    /**
     * Recreated on each long press; the deleteFriend and deleteImFriend callbacks dismiss
     * whichever dialog is current.
     */
    private DeleteDialog deleteDialog;
    /**
     * 加载动画
     */
    private ProgressDialog progressDialog;
    /**
     * Creates one shared fragment on first call and returns that same object until it is destroyed,
     * so page, mList and the dialogs carry over between uses.
     */
    public static FriendListUserFragment getInstance() {
        if (instance == null){
            instance = new FriendListUserFragment();
        }
        return instance;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_user;
    }

    @Override
    protected void initView() {
        friend_rv = findViewById(R.id.friend_rv);
        refresh_invite_info = findViewById(R.id.refresh_invite_info);
        friend_user_hint = findViewById(R.id.friend_user_hint);
        // Modal progress dialog that neither a back press nor an outside touch can cancel.
        progressDialog = new ProgressDialog(getActivity());
        if (progressDialog != null) {
            progressDialog.setTitle("提示");
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // Created before the adapter so the adapter starts out bound to this empty list.
        mList = new ArrayList<>();
        if (null != friend_rv){
            friend_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        friendListAdapter = new FriendListAdapter(R.layout.item_friend_list, mList);
        if (null != friendListAdapter){
            friendListAdapter.openLoadAnimation();
        }
        if (null != friend_rv){
            friend_rv.setAdapter(friendListAdapter);
        }
        if (null != friendListAdapter){
            // Short taps go to FriendItemClickListener, which keeps a reference back to this
            // fragment.
            friendListAdapter.setOnItemClickListener(new FriendItemClickListener(this));
        }

        if (null != friendListAdapter) {
            // Long press opens a fresh delete dialog for that row; confirming passes the friend
            // id, as a string, to deleteFriend. Returning true marks the long press handled.
            friendListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                FriendUserListBean.DataBean bean = (FriendUserListBean.DataBean) adapter.getData().get(position);
                deleteDialog = new DeleteDialog(getActivity(),R.style.home_vip_dialog);
                deleteDialog.show();

                deleteDialog.setOnDeleteClickListener(() -> deleteFriend("" + bean.getFriend_id()));
                return true;
            });
        }

        friendListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            FriendUserListBean.DataBean dataBean = (FriendUserListBean.DataBean) adapter.getData().get(position);
            // Only the room button is handled, and only for a friend whose is_onroom equals 1;
            // other values do nothing.
            switch (view.getId()) {
                case R.id.friend_user_room:
                    if (dataBean.getIs_onroom() == 1){
                        // With AppConfig.xToast false the attached activity is asked to enter the
                        // friend's room directly; the cast needs that activity to be a MyActivity.
                        if (!AppConfig.xToast){
                            ((MyActivity)getAttachActivity()).setBeForeEnterRoom(dataBean.getRoom_id());
                        }else {
                            // Room ids are compared as strings: on a match an empty post goes out
                            // on "XTaost_close_Open"; otherwise a confirm dialog posts the room id
                            // on "XTaost_close_enter_room" once accepted.
                            if (AppConfig.xToastRoomID.equals(""+dataBean.getRoom_id())){
                                //直接开启浮窗播放
                                LiveEventBus.get("XTaost_close_Open")
                                        .post("");
                            }else {
                                new MessageDialog.Builder(getActivity())
                                        .setMessage("进入该房间，并退出当前房间")
                                        .setConfirm("确定")
                                        .setListener(dialog -> {
                                            showDialog();
                                            //发起退出房间请求
                                            LiveEventBus.get("XTaost_close_enter_room")
                                                    .post(dataBean.getRoom_id());
                                        }).show();
                            }
                        }
                    }
                    break;

            }
        });
    }


    /**
     * Posts DeleteFriendUserApi for the id. A non-null result dismisses the dialog and reloads
     * from page 1, and a failure dismisses it and toasts the error message.
     */
    private void deleteFriend(String friendId) {
        EasyHttp.post(this)
                .api(new MeResquest.DeleteFriendUserApi().setId(friendId))
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        if (null != result){
                            if (deleteDialog != null && deleteDialog.isShowing()) {
                                deleteDialog.dismiss();
                            }
                            // Both resets are needed so loadFriendList takes the first-page branch
                            // and replaces the rows instead of appending them.
                            mList = new ArrayList<>();
                            page = 1;
                            loadFriendList();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (deleteDialog != null && deleteDialog.isShowing()) {
                            deleteDialog.dismiss();
                        }
                        toast(throwable.getMessage());
                    }
                });
    }


    /**
     * Removes one id from the IM SDK friend list with delete type 2. Success only toasts; an error
     * toasts the description followed by the code and dismisses the delete dialog.
     */
    private void deleteImFriend(String friendId) {
        List<String> uids = new ArrayList<>();
        uids.add(friendId);
        V2TIMManager.getFriendshipManager().deleteFromFriendList(uids, 2, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                ToastUtils.show("删除成功");
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("错误：" + desc + code);
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The first load runs with page 1 before the refresh listeners are attached.
        loadFriendList();

        if (null != refresh_invite_info){
            refresh_invite_info.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh starts over: a new empty list and page 1, so the next
                    // success swaps the adapter onto the new list.
                    mList = new ArrayList<>();
                    page = 1;
                    loadFriendList();
                }
            });
            refresh_invite_info.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Incremented before the request; if that page comes back empty or fails, the
                    // callbacks decrement it again.
                    page++;
                    loadFriendList();
                }
            });
        }
    }


    private void loadFriendList() {
        // Asks for 20 rows of the page in page, with event "friend".
        EasyHttp.post(FriendListUserFragment.this)
                .api(new MeResquest.FriendUserListApi().setListRows("20").setPage(page+"").setEvent("friend"))
                .request(new OnHttpListener<HttpData<FriendUserListBean>>() {
                    @Override
                    public void onHttpSuccess( HttpData<FriendUserListBean> result) {
                        if (null != result) {
                            if (null != result.getData()){
                                // Rows arrived. On page 1 they fill mList, which becomes the
                                // adapter's data, and the refresh spinner stops. On a later page
                                // they are appended to the adapter and load-more stops. Example:
                                // pull to refresh, 20 rows come back, and the list shows those 20.
                                // A load-more then sets page to 2 and adds the next 20 below them.
                                if (null != result.getData().getData() && result.getData().getData().size() > 0){
                                    showComplete();
                                    if (page <= 1){
                                        showComplete();
                                        if (null != refresh_invite_info){
                                            refresh_invite_info.finishRefresh();
                                        }
                                        mList.addAll(result.getData().getData());
                                        if (null != friendListAdapter){
                                            friendListAdapter.setNewData(mList);
                                        }
                                    }else {
                                        if (null != refresh_invite_info){
                                            refresh_invite_info.finishLoadMore();
                                        }
                                        if (null != friendListAdapter){
                                            friendListAdapter.addData(result.getData().getData());
                                        }
                                    }
                                }else {
                                    // An empty first page shows the empty state. An empty later
                                    // page ends load-more and steps page back, so the next
                                    // load-more asks for it again.
                                    if (page <= 1){
                                        if (null != refresh_invite_info){
                                            refresh_invite_info.finishRefresh();
                                        }
                                        if (null != friendListAdapter){
                                            friendListAdapter.setNewData(mList);
                                        }
                                        showEmpty();
                                    }else {
                                        page--;
                                        if (null != refresh_invite_info){
                                            refresh_invite_info.finishLoadMore();
                                        }
                                    }
                                }
                            }else {
                                // No data object. On page 1 the refresh spinner stops and the
                                // empty state shows; on a later page only load-more is stopped.
                                if (page <= 1){
                                    if (null != refresh_invite_info){
                                        refresh_invite_info.finishRefresh();
                                    }
                                    showEmpty();
                                }else {
                                    if (null != refresh_invite_info){
                                        refresh_invite_info.finishLoadMore();
                                    }
                                }
                            }
                        }else {
                            // A null result is handled the same as a missing data object.
                            if (page <= 1){
                                if (null != refresh_invite_info){
                                    refresh_invite_info.finishRefresh();
                                }
                                showEmpty();
                            }else {
                                if (null != refresh_invite_info){
                                    refresh_invite_info.finishLoadMore();
                                }
                            }
                        }
                    }

                    // On failure refresh or load-more is finished, and a failed later page is
                    // stepped back so the next load-more asks for it again.
                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (page <= 1){
                            if (null != refresh_invite_info){
                                refresh_invite_info.finishRefresh();
                            }
                        }else {
                            page--;
                            if (null != refresh_invite_info){
                                refresh_invite_info.finishLoadMore();
                            }
                        }
                    }
                });
    }

    @Override
    public HintLayout getHintLayout() {
        // Returns the hint view found in initView; null before initView has run.
        return friend_user_hint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer shared instance from being dropped when an older one is
        // destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
