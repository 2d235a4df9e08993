/*
 * A small rating bar of five stars in half-star steps that only displays; setStar passes the score
 * straight to setRating.
 */
package com.syvozo.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * Five stars showing a score; not changed by touch.
 */
public class RatingBarView extends AppCompatRatingBar {

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
