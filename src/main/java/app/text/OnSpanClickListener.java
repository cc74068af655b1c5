/*
 * Callback that ClickSpan runs when its text span is clicked.
 */
package app.text;

public interface OnSpanClickListener {
    void onSpanClick();
}
