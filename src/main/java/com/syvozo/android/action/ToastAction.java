/*
 * Toast helpers that hand text or a string resource id straight to ToastUtils.
 */
package com.syvozo.android.action;

import com.hjq.toast.ToastUtils;

/**
 *    desc   : 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(int id) {
        ToastUtils.show(id);
    }
}
