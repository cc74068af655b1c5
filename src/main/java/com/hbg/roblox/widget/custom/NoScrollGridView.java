/*
 * GridView that measures every row at full height, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.hbg.roblox.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的GridView, 用在可滑动的页面里
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST size of MAX_VALUE >> 2 still fits in a measure spec's size bits, so the grid
        // measures to its whole content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
