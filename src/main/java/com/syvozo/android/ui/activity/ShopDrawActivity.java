/*
 * Hosts the treasure-box list fragment in a single container and sends the right-hand title action
 * to the user's winnings screen.
 */
package com.syvozo.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.ui.fragment.FiftyFragment;

/**
 *    desc   : 许愿宝箱：宝箱列表（FiftyFragment），标题栏右侧进入我的中奖
 */
public final class ShopDrawActivity extends MyActivity {

    /**
     * Uses the calling activity as the context, so no new-task flag is needed.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ShopDrawActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_draw_activity;
    }

    @Override
    protected void initView() {
        // replace swaps whatever fragment the container holds for the one that
        // FiftyFragment.getInstance returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_shop_draw_content, FiftyFragment.getInstance()).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onRightClick(View view) {
        startActivity(MineWinningActivity.class);
    }
}
