// Stand-in for com.hjq.bar.OnTitleBarListener of the TitleBar library (not served): the click
// callbacks of a TitleBar's left, title and right views.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    default void onLeftClick(View view) {}

    default void onTitleClick(View view) {}

    default void onRightClick(View view) {}
}
