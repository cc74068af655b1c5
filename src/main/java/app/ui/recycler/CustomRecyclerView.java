/*
 * A RecyclerView with one built-in decoration that spaces items by dividerWidth to the right and
 * dividerHeight below, both in dp. If horizontalDrawable is set, it is painted in the gap under
 * each visible child. Each setter calls invalidateItemDecorations so offsets and drawing are
 * redone with the new value. Header views go through the adapter, which must be a DataAdapter
 * already set.
 */
package app.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtil;

/**
 * 支持列表头和间隔(dp)的RecyclerView
 */
public class CustomRecyclerView extends RecyclerView {

    public Drawable horizontalDrawable;
    public float dividerHeight;
    public float dividerWidth;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Converted at each layout pass: dividerHeight 8 at density 2 adds 16 px below
                // each item, and both at 0 add no space.
                outRect.set(0, 0, DisplayUtil.dpToPx(dividerWidth), DisplayUtil.dpToPx(dividerHeight));
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                if (horizontalDrawable == null) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // The drawable spans the child's width and exactly the bottom gap set in
                    // getItemOffsets.
                    horizontalDrawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + DisplayUtil.dpToPx(dividerHeight));
                    horizontalDrawable.draw(c);
                }
            }
        });
    }

    public void addHeaderView(View view) {
        ((DataAdapter<?>) getAdapter()).addHeaderView(view);
    }

    public void setHorizontalDrawable(Drawable drawable) {
        horizontalDrawable = drawable;
        invalidateItemDecorations();
    }

    public void setDividerHeight(float height) {
        dividerHeight = height;
        invalidateItemDecorations();
    }

    public void setDividerWidth(float width) {
        dividerWidth = width;
        invalidateItemDecorations();
    }
}
