/*
 * Links a RecyclerView using PagerGridLayoutManager to page snapping: the layout manager supplies
 * the nearest page, the fling target and the distances, and this class turns them into smooth
 * scrolls along the manager's one axis. It keeps the RecyclerView so the scroller it creates has a
 * context.
 */
package com.syvozo.android.helper;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Settles a scroll or fling of a PagerGridLayoutManager on the start of a page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    private RecyclerView mRecyclerView;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // Stored because createScroller needs the RecyclerView's context.
        mRecyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Distance from the current offset to the start of the target item's page, placed on the
        // manager's scroll axis with zero on the other.
        int distance = manager.getSnapOffset(manager.getPosition(targetView));
        return manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? new int[]{distance, 0} : new int[]{0, distance};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The first item of the nearest page; null when that view isn't laid out.
        return layoutManager.findViewByPosition(((PagerGridLayoutManager) layoutManager).findSnapPosition());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        // Only the velocity along the scroll axis decides the page.
        return manager.findTargetPosition(manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? velocityX : velocityY);
    }

    @Override
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        return new LinearSmoothScroller(mRecyclerView.getContext()) {

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int[] distance = calculateDistanceToFinalSnap(layoutManager, targetView);
                // Times the longer of the two distances; the one off the scroll axis is always
                // zero.
                int time = calculateTimeForDeceleration(Math.max(Math.abs(distance[0]), Math.abs(distance[1])));
                // A zero time means no distance to cover, so the action is left unchanged.
                if (time > 0) {
                    action.update(distance[0], distance[1], time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Scrolls at 60 ms per inch of screen, the same on any density.
                return 60f / displayMetrics.densityDpi;
            }
        };
    }
}
