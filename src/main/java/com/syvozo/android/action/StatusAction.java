/*
 * Default methods that drive a HintLayout supplied by the implementer: showComplete hides it, and
 * the others show it with an icon, a text and an optional click listener. Each call fetches the
 * layout again through getHintLayout, so that method must return a non-null layout whenever these
 * run.
 */
package com.syvozo.android.action;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.syvozo.android.R;
import com.syvozo.android.widget.HintLayout;

/**
 *    desc   : 状态意图：在 {@link HintLayout} 上显示空数据等提示
 */
public interface StatusAction {

    /**
     * 获取提示布局
     */
    HintLayout getHintLayout();

    /**
     * 显示加载完成：隐藏提示
     */
    default void showComplete() {
        getHintLayout().hide();
    }

    /**
     * 显示空提示
     */
    default void showEmpty() {
        // Delegates to showLayout with the empty icon, the no-data string and no click listener.
        showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null);
    }

    /**
     * 用指定文字显示空提示
     */
    default void showEmpty(CharSequence hint) {
        // Uses the same icon as showEmpty(), resolved through the layout's own context, but shows
        // the caller's text as given instead of a string resource.
        HintLayout layout = getHintLayout();
        layout.show(ContextCompat.getDrawable(layout.getContext(), R.drawable.hint_empty_ic), hint, null);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(int drawableId, int stringId, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        layout.show(ContextCompat.getDrawable(layout.getContext(), drawableId), layout.getContext().getString(stringId), listener);
    }
}
