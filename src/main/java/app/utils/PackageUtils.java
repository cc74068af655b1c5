/*
 * Looks up an installed package's info with no extra flags through the application's
 * PackageManager, returning null when NameNotFoundException is thrown.
 */
package app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hbg.roblox.app.App;

public class PackageUtils {

    /**
     * @return 未安装时为 null
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
