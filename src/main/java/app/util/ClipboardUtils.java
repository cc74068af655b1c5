/*
 * Puts plain text on the system clipboard with no label, replacing what was there, and shows a
 * short success toast through ToastUtils if asked.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.hbg.roblox.R;

public class ClipboardUtils {

    /**
     * 复制文字到粘贴板, showToast 为 true 时自己弹吐司
     */
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
        if (showToast) {
            ToastUtils.getInstance().show(R.string.toast_copy_text_success);
        }
    }
}
