/*
 * One shared instance that shows short toasts from the application context, so callers need no
 * Activity; the text may be a resource id or a string.
 */
package app.util;

import android.widget.Toast;

import com.hbg.roblox.app.App;

public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public void show(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
