/*
 * Helpers to attach a span over a text range and to get the movement method that makes a TextView
 * pass clicks to ClickSpan.
 */
package app.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

public class SpanUtils {

    public static void applySpan(SpannableStringBuilder builder, Object span, int start, int end) {
        // With exclusive-exclusive flags, text inserted at either edge of the range is not
        // covered.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 使点击传到 ClickSpan
     */
    public static MovementMethod getMovementMethod() {
        return LinkMovementMethod.getInstance();
    }
}
