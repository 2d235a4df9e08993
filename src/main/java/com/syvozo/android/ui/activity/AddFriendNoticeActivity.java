/*
 * Shows the user's pending friend requests and lets them accept or refuse each one. The list comes
 * from a server call made once the views are built. Tapping a row's agree or cancel button sends
 * the chosen status for that request's id to the server. When the server accepts it, the list is
 * fetched again and a Tencent IM text message telling the result goes to the requesting user, with
 * offline push info attached. Each fetch replaces the adapter's rows rather than merging them.
 */
package com.syvozo.android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.sp.SpConfigUtils;
import com.syvozo.android.ui.activity.chatim.MessageInfo;
import com.syvozo.android.ui.activity.chatim.MessageInfoUtil;
import com.syvozo.android.ui.adapter.AddFriendNoticeAdapter;
import com.syvozo.android.ui.bean.FriendAndNoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**申请好友消息提醒
 * */
public class AddFriendNoticeActivity extends MyActivity {
    private RecyclerView recyclerView;
    /**
     * Starts out as the adapter's empty content; later fetches replace the adapter's data through
     * setNewData.
     */
    private List<FriendAndNoticeBean.DataBean> mList;
    private AddFriendNoticeAdapter addFriendNoticeAdapter;
    private ImageView ivback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friend_notice;
    }

    @Override
    protected void initView() {
        setStarBar(true);
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.add_notice_rv);
        ivback = findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        addFriendNoticeAdapter = new AddFriendNoticeAdapter(R.layout.item_notice_friend, mList);
        addFriendNoticeAdapter.openLoadAnimation();
        recyclerView.setAdapter(addFriendNoticeAdapter);
        addFriendNoticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The agree button sends "agree" and the cancel button sends "refuse". The request
                // id goes out as a string, and the requester's numeric user_id is kept for the
                // follow-up IM message. Clicks on any other child view fall through the switch and
                // do nothing.
                FriendAndNoticeBean.DataBean item = (FriendAndNoticeBean.DataBean) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.agree:
                         respond("agree",  item.getId()+"", item.getUser_id());
                        break;
                    case R.id.cancel:
                        respond("refuse",  item.getId()+"", item.getUser_id());
                        break;
                }
            }
        });

        // The first fetch runs here, after the adapter is attached, because initData is left
        // empty.
        loadAddNoticeList();
    }

    @Override
    protected void initData() {

    }

    /**
     * 发送IM消息
     * */
    private void sendImMsg(String userId, String msg) {
        //构造一条消息
        MessageInfo messageInfo = MessageInfoUtil.buildTextMessage(msg);
        Log.e("IM发送：",new Gson().toJson(messageInfo));
        V2TIMMessage imMsg = messageInfo.getTimMessage();
        // The offline push info uses the stored nickname as its title and the message text as its
        // body; the OPPO channel id is set as given.
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();

        v2TIMOfflinePushInfo.setTitle(SpConfigUtils.getNickName());
        v2TIMOfflinePushInfo.setDesc(msg);
        // The message then goes to userId as a one-to-one message, with a null group id, priority
        // 0, and onlineUserOnly set to false.
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("pipi");
       //发送单聊消息
        V2TIMManager.getMessageManager().sendMessage(imMsg,userId,null,0,false,v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
                Log.e("IM发送：",""+progress);
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                //消息发送成功

            }

            // Send failures are only logged. The server call has already succeeded and shown its
            // toast, and nothing is retried.
            @Override
            public void onError(int code, String desc) {
                //发送消息失败
                Log.e("IM发送：","失败："+code+"--"+desc);
            }
        });
    }

    /**
     * 拒绝
     * */
    private void refuse(V2TIMFriendApplication application){
        // Refuses the request through the IM friendship manager instead of the server. On success
        // the toast names the refused user id and the server list is fetched again. On error the
        // toast shows the SDK description followed by its code.
        V2TIMManager.getFriendshipManager().refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                ToastUtils.show("您已拒绝"+result.getUserID()+"的好友申请");
                loadAddNoticeList();
            }
            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("错误："+desc+code);
            }
        });
    }

    /**
     * 同意或拒绝好友申请
     * */
    private void respond(String respond, String id, int userId) {
        // The IM message is sent only after the server succeeds. A failed call only toasts the
        // exception message and leaves the list as it was.
        EasyHttp.post(this)
                .api(new MeResquest.RespondFriendApi()
                        .setId(id)
                        .setRespondStatus(respond)
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("成功");
                        loadAddNoticeList();
                        // Any status other than "agree" sends the refusal text.
                        if (respond.equals("agree")){
                            sendImMsg(userId+"","我们已经是好友了,快来聊天吧");
                        }else {
                            sendImMsg(userId+"","已拒绝好友申请");
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast(throwable.getMessage());
                    }
                });
    }

    /**获取好友申请列表
     * */
    private void loadAddNoticeList() {
        EasyHttp.post(this)
                .api(new MeResquest.FriendNoticeApi()
                )
                .request(new OnHttpListener<HttpData<FriendAndNoticeBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<FriendAndNoticeBean> result) {
                        // A missing body leaves the current rows untouched. Otherwise the rows are
                        // replaced by whatever list came back, including a null or empty one.
                        if (result == null || result.getData() == null) return;
                        if (result.getData().getData() == null || result.getData().getData().size() <= 0) {
                            addFriendNoticeAdapter.setNewData(result.getData().getData());
                        } else {
                            addFriendNoticeAdapter.setNewData(result.getData().getData());
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // A failed fetch only shows a toast, and the rows already shown stay.
                        toast(throwable.getMessage());
                    }
                });
    }

}
