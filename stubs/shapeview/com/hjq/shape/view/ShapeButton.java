/*
 * Stand-in for ShapeView (com.hjq.shape.view.ShapeButton), which the registry doesn't serve: a plain
 * button. The shape attributes of the original are not read; the layout's android:background shows.
 */
package com.hjq.shape.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
