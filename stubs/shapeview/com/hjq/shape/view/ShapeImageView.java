/*
 * Stand-in for ShapeView (com.hjq.shape.view.ShapeImageView), which the registry doesn't serve: a
 * plain image view. The shape attributes of the original are not read.
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShapeImageView extends AppCompatImageView {

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
