/*
 * Stand-in for tagcloudlib (com.moxun.tagcloudlib.view.TagCloudView), which the registry doesn't
 * serve: a layout that shows one view per adapter item, spread evenly on a circle (no 3D rotation),
 * and reports a tap on a tag to its OnTagClickListener.
 */
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagCloudView extends ViewGroup {

    private TagsAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagsAdapter adapter) {
        mAdapter = adapter;
        adapter.mCloud = this;
        resetChildren();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    void resetChildren() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tag = mAdapter.getView(getContext(), i, this);
            int position = i;
            tag.setOnClickListener(v -> {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onItemClick(this, v, position);
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each tag's place comes from its index alone. This stub never calls the adapter's
            // getPopularity or onThemeColorChanged, which the library uses to colour tags by
            // popularity and depth.
            double angle = 2 * Math.PI * i / count;
            float radius = Math.max(0, Math.min(cx - w / 2f, cy - h / 2f));
            int x = Math.round(cx + radius * (float) Math.cos(angle) - w / 2f);
            int y = Math.round(cy + radius * (float) Math.sin(angle) - h / 2f);
            child.layout(x, y, x + w, y + h);
        }
    }

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }
}
