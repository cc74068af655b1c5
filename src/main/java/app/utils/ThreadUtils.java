/*
 * Runs the runnable on the given handler's thread after delay milliseconds.
 */
package app.utils;

import android.os.Handler;

public class ThreadUtils {

    public static void postDelayed(Handler handler, Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
