/*
 * Stand-in for tagcloudlib (com.moxun.tagcloudlib.view.TagsAdapter), which the registry doesn't
 * serve: supplies the tag views of a TagCloudView, which rebuilds them on notifyDataSetChanged().
 */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class TagsAdapter {

    /** The cloud showing this adapter. */
    TagCloudView mCloud;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    public abstract int getPopularity(int position);

    public abstract void onThemeColorChanged(View view, int themeColor);

    public void notifyDataSetChanged() {
        if (mCloud != null) {
            mCloud.resetChildren();
        }
    }
}
