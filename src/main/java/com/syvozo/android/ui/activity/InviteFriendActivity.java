/*
 * Fetches this user's invite link with MyIninviteApi and shows it in a text view. The copy button
 * puts whatever that view shows on the clipboard. Pressing it before the response arrives copies
 * the layout's own text.
 */
package com.syvozo.android.ui.activity;

import android.widget.TextView;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.feature.home.me.entity.MyIninviteEntity;
import com.syvozo.android.http.model.HttpData;
import com.syvozo.android.http.request.MeResquest;
import com.syvozo.android.other.OtherUtil;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;

/**
 *    desc   : 邀请好友：显示我的邀请链接，可复制后分享
 */
public final class InviteFriendActivity extends MyActivity {

    private TextView mUrlView;

    @Override
    protected int getLayoutId() {
        return R.layout.invite_friend_activity;
    }

    @Override
    protected void initView() {
        mUrlView = findViewById(R.id.tv_invite_friend_url);
        findViewById(R.id.btn_invite_friend_copy).setOnClickListener(v -> {
            // Reads the view at click time rather than a stored value.
            OtherUtil.copy(this, mUrlView.getText().toString());
            toast("邀请链接已复制");
        });
    }

    @Override
    protected void initData() {
        EasyHttp.post(this)
                .api(new MeResquest.MyIninviteApi())
                .request(new HttpCallbackProxy<HttpData<MyIninviteEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<MyIninviteEntity> result) {
                        // Runs once each time the screen opens; the link is not kept between
                        // visits.
                        mUrlView.setText(result.getData().getInvite_url());
                    }
                });
    }
}
