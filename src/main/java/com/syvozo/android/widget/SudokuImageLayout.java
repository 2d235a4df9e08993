/*
 * Shows up to nine images as square cells in three columns with a 4 dp gap. setImageUrls replaces
 * all children with one ImageView per URL and starts loading each one. onMeasure derives the cell
 * size from the width and stacks the rows. onLayout puts child i at column i % 3 and row i / 3.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.syvozo.android.helper.ImageLoadHelper;

import java.util.ArrayList;

/**
 * Up to nine images of a post in a grid of three columns, each a square.
 */
public class SudokuImageLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private final int mSpace = SizeUtils.dp2px(4);

    public SudokuImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrls(ArrayList<String> urls) {
        removeAllViews();
        // URLs after the ninth are ignored.
        for (int i = 0; i < Math.min(urls.size(), 9); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            ImageLoadHelper.glideShowCornerImageWithUrl(getContext(), urls.get(i), imageView);
        }
    }

    private int cellSize(int width) {
        // Example: width 330 px, no padding and a 12 px gap give (330 - 24) / 3 = 102 px cells;
        // integer division rounds down.
        return (width - getPaddingLeft() - getPaddingRight() - mSpace * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up, so 4 images need 2 rows and 0 images need 0 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Gaps fall only between rows, and the max with 0 avoids a negative gap when there are no
        // images.
        setMeasuredDimension(width, getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * mSpace);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + i % COLUMNS * (cell + mSpace);
            int top = getPaddingTop() + i / COLUMNS * (cell + mSpace);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
