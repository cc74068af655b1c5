/*
 * Click listener that drops clicks within 500 ms of the last accepted one, counted per listener
 * instance.
 */
package app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 忽略短时间内的第二次点击
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // A zero lastClickTime means no click yet. Dropped clicks don't move the window, so with
        // clicks at 1000, 1300 and 1600 ms only the second is dropped.
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
