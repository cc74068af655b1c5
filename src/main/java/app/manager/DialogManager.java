/*
 * Shows a dialog only while its activity is alive. A null, finishing or destroyed activity makes
 * the call do nothing.
 */
package app.manager;

import android.app.Activity;
import android.app.Dialog;

public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 页面还在时显示
     */
    public void showDialog(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
    }
}
