/*
 * Places items in a grid cut into pages of rows times columns cells, with the pages laid end to
 * end along the scroll axis. One pixel offset along that axis drives everything: scrolling clamps
 * and moves it, fill lays out only the pages it touches, and the snap methods read it to find the
 * page to settle on. The page listener hears when the page count or the mostly shown page changes.
 */
package com.syvozo.android.helper;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays items out in pages of rows x columns (row by row within a page), the pages side by side
 * (HORIZONTAL) or one below the other (VERTICAL). Each item fills its cell. Works with
 * PagerGridSnapHelper, which settles a scroll on a whole page.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int mRows;
    private final int mColumns;
    private final int mOrientation;
    /** How far the pages are scrolled, in px. */
    private int mOffset;
    /**
     * Both start at -1, so the first layout with a listener always reports the count and the
     * current page.
     */
    private int mPageCount = -1;
    private int mPageIndex = -1;
    private PageListener mPageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOrientation = orientation;
    }

    public void setPageListener(PageListener listener) {
        mPageListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    private int pageSize() {
        return mRows * mColumns;
    }

    private int pageLength() {
        return mOrientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int pageCount() {
        // Rounds up: 10 items in pages of 2 x 3 = 6 cells give 2 pages; zero items give 0 pages.
        return (getItemCount() + pageSize() - 1) / pageSize();
    }

    private int maxOffset() {
        // The start of the last page; with 0 or 1 pages it is 0, so nothing scrolls.
        return Math.max(0, (pageCount() - 1) * pageLength());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the offset after items were removed or the view shrank, so it never points past
        // the last page.
        mOffset = Math.min(mOffset, maxOffset());
        fill(recycler);
    }

    /** Lays out the pages that show at the current offset, and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler) {
        // Every view is scrapped first and the visible ones rebuilt, so any view not laid out
        // again below is recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int length = pageLength();
        if (length > 0 && getItemCount() > 0) {
            // Cells split the inner width and height; integer division drops leftover pixels, so
            // 1000 px over 3 columns gives 333 px cells.
            int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
            int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / mRows;
            // With length 1000 at offset 1500 the loop covers pages 1 to (1500+999)/1000 = 2, the
            // two partly in view; at offset 2000 it covers only page 2.
            int lastPage = Math.min(pageCount() - 1, (mOffset + length - 1) / length);
            for (int page = mOffset / length; page <= lastPage; page++) {
                // The last page may be partly filled, so the range stops at the item count.
                for (int i = page * pageSize(); i < Math.min((page + 1) * pageSize(), getItemCount()); i++) {
                    View view = recycler.getViewForPosition(i);
                    addView(view);
                    view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
                    // Position within the page, read row by row: with 3 columns, cell 4 is in row
                    // 1, column 1.
                    int cell = i % pageSize();
                    int left = getPaddingLeft() + cell % mColumns * cellWidth;
                    int top = getPaddingTop() + cell / mColumns * cellHeight;
                    if (mOrientation == HORIZONTAL) {
                        // Shifts the cell by its page's distance from the offset, along the scroll
                        // axis only.
                        left += page * length - mOffset;
                    } else {
                        top += page * length - mOffset;
                    }
                    layoutDecorated(view, left, top, left + cellWidth, top + cellHeight);
                }
            }
        }
        // Iterates over a copy, since recycling a view removes it from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        notifyPage();
    }

    private void notifyPage() {
        int length = pageLength();
        if (mPageListener == null || length <= 0) {
            return;
        }
        if (mPageCount != pageCount()) {
            mPageCount = pageCount();
            mPageListener.onPageSizeChanged(mPageCount);
        }
        // The page with more than half in view: offset 1600 with length 1000 gives (1600+500)/1000
        // = 2.
        int index = (mOffset + length / 2) / length;
        if (mPageIndex != index) {
            mPageIndex = index;
            mPageListener.onPageSelect(index);
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        // Keeps the offset within 0..maxOffset; the consumed amount tells RecyclerView where an
        // edge was hit, e.g. asking for 200 px when 100 px remain gives 100.
        int offset = Math.max(0, Math.min(mOffset + delta, maxOffset()));
        int consumed = offset - mOffset;
        mOffset = offset;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageLength();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Offset, extent and range share pixel units, so the scrollbar thumb is one page long
        // within all pages.
        return pageCount() * pageLength();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return pageLength();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return pageCount() * pageLength();
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the item's page; before measuring the length is 0 or less, so the
        // offset becomes 0, and the layout pass clamps it.
        mOffset = position / pageSize() * Math.max(0, pageLength());
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only the sign is used: positive when the item's page lies after the offset, negative
        // before, zero when already there.
        float direction = Math.signum(getSnapOffset(targetPosition));
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /** The distance from the current offset to the start of the page that holds the item. */
    int getSnapOffset(int position) {
        // Item 7 with 6 per page and length 1000 at offset 400: 1 * 1000 - 400 = 600 px left to
        // scroll.
        return position / pageSize() * pageLength() - mOffset;
    }

    /** The first item of the page nearest to the current offset. */
    int findSnapPosition() {
        int length = pageLength();
        // Rounds to the nearest page as notifyPage does and returns its first item; before sizing
        // it returns item 0.
        return length <= 0 ? 0 : (mOffset + length / 2) / length * pageSize();
    }

    /** The first item of the page a fling goes to: the next one forward, else the current one. */
    int findTargetPosition(int velocity) {
        int length = pageLength();
        // A positive velocity goes to the page after the one the offset lies in; any other stays
        // there, which while between pages is the earlier page. The result is clamped to the last
        // page.
        int page = length <= 0 ? 0 : mOffset / length + (velocity > 0 ? 1 : 0);
        return Math.min(page, Math.max(0, pageCount() - 1)) * pageSize();
    }

    int getOrientation() {
        return mOrientation;
    }

    public interface PageListener {

        /** The number of pages changed. */
        void onPageSizeChanged(int pageSize);

        /** The page that mostly shows changed. */
        void onPageSelect(int pageIndex);
    }
}
