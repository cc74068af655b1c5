/*
 * Converts dp to pixels, rounding to nearest: 1.5 dp at density 2 gives 3.
 */
package app.util;

import com.hbg.roblox.app.App;

public class DisplayUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
