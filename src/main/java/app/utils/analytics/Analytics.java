/*
 * Logs events as eventId:label at info level, only when AppConfig.ENABLE_ANALYTICS is on.
 */
package app.utils.analytics;

import android.util.Log;

import app.config.AppConfig;

/**
 * 统计事件; ENABLE_ANALYTICS 关闭时什么也不发
 */
public class Analytics {

    public static void onEvent(String eventId, String label) {
        if (!AppConfig.ENABLE_ANALYTICS) {
            return;
        }
        Log.i("Analytics", eventId + ":" + label);
    }
}
