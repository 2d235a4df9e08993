/*
 * Reuses the layout and behaviour of EggGiftDialog.Builder unchanged. The constructor only hides
 * tv_egg_list_again after the parent constructor has set up the content view.
 */
package com.syvozo.android.dialog;

import android.content.Context;
import android.view.View;

import com.syvozo.android.R;
import com.syvozo.android.feature.home.room.dialog.EggGiftDialog;

/**
 *    desc   : 幸运宝箱 / 魔法球一轮开奖的结果：砸蛋结果的对话框，抽中的礼物和总价值，没有“再来一轮”
 */
public final class RoomLuckyBoxResultDialog {

    public static final class Builder extends EggGiftDialog.Builder {

        public Builder(Context context) {
            super(context);
            findViewById(R.id.tv_egg_list_again).setVisibility(View.GONE);
        }
    }
}
