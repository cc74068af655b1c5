/*
 * HorizontalScrollView subclass that only forwards the inflation constructor and adds no behaviour
 * of its own.
 */
package com.hbg.roblox.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
