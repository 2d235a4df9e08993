/*
 * Builds a one-line white text banner from the broadcast's content, adds it to the activity's
 * decor view 80 dp below the top edge, slides it across the screen in 6 s and removes it when the
 * slide ends. Each call adds its own banner, so broadcasts that arrive close together show several
 * banners at once.
 */
package com.syvozo.android.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.syvozo.android.R;
import com.syvozo.android.event.LiveEventUtils;

/**
 * Shows a gift broadcast: a banner that crosses the top of the screen from right to left.
 */
public class NoticeUtils {

    public void startAnimator(Activity activity, LiveEventUtils.AppBroadcastNoticEntity entity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        TextView banner = new TextView(activity);
        banner.setText(entity.getContent());
        banner.setTextColor(Color.WHITE);
        banner.setSingleLine(true);
        banner.setBackgroundResource(R.drawable.starta_notice_bg);
        int padding = SizeUtils.dp2px(10);
        // Vertical padding is half the horizontal: 10 dp at the sides, 5 dp at top and bottom.
        banner.setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        params.topMargin = SizeUtils.dp2px(80);
        decorView.addView(banner, params);
        int width = ScreenUtils.getScreenWidth();
        // The banner's left edge sits at the screen's start, so a translation of one screen width
        // starts it just past the right edge and minus one width ends it past the left edge, out
        // of view for a banner no wider than the screen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, "translationX", width, -width);
        animator.setDuration(6000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view at the end keeps finished banners from piling up in the decor
                // view.
                decorView.removeView(banner);
            }
        });
        animator.start();
    }
}
