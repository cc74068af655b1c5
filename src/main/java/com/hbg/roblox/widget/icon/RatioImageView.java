/*
 * Image view whose measured height is the measured width times the public ratio field.
 */
package com.hbg.roblox.widget.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 固定宽高比的图片, 高 = 宽 * ratio
 */
public class RatioImageView extends ImageView {

    public float ratio = 0.5f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a width of 300 with the default ratio 0.5 measures as 300 by
        // 150.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
