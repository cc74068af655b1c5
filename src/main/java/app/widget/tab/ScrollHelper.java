/*
 * Builds a row of text tabs in a LinearLayout, one per title, and ties them to a ViewPager.
 * Clicking a tab switches the page, and select() highlights one tab. getTabScrollX tells the
 * scrolling parent how far to scroll to center a tab. Nothing here listens to the pager, so
 * callers must call select when the page changes.
 */
package app.widget.tab;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hbg.roblox.R;

/**
 * 横向滑动控件里的Tab条, 一个标题一个Tab, 点击切换到对应页
 */
public class ScrollHelper {

    public LinearLayout tabLayout;
    public ViewPager viewPager;

    public ScrollHelper(LinearLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    public void setStringArray(String[] titles) {
        // Old tabs are removed first, so calling again replaces the whole row.
        tabLayout.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(tabLayout.getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(30, 0, 30, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(viewPager.getCurrentItem());
    }

    public void select(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == position);
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == position ? tabLayout.getContext().getColor(R.color.color_title_bar) : 0xFF666666);
        }
    }

    /**
     * 使该Tab居中显示的横向滑动距离
     */
    public int getTabScrollX(int position) {
        View tab = tabLayout.getChildAt(position);
        int width = ((View) tabLayout.getParent()).getWidth();
        // Example: with the parent 1000 px wide and a tab at left 900 and width 200, the result is
        // 900 + 100 - 500 = 500. Tabs near the start give 0 instead of a negative value.
        return Math.max(0, tab.getLeft() + tab.getWidth() / 2 - width / 2);
    }
}
