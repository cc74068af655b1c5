/*
 * Turns a click on a span of text into a callback to its OnSpanClickListener; with a null listener
 * the click does nothing.
 */
package app.text;

import android.view.View;
import android.text.style.ClickableSpan;

public class ClickSpan extends ClickableSpan {

    public OnSpanClickListener listener;

    public ClickSpan(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }
}
