/*
 * Opens PhotoPagerFragment in ContainerActivity, passing the photo list and start index as extras.
 */
package app.map.detail;

import android.content.Context;
import android.content.Intent;

import com.hbg.roblox.bean.community.PhotoBean;

import app.launcher.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class MapDetailActions {

    /**
     * 打开大图浏览, 从 position 开始
     */
    public static void openPhotos(Context context, List<PhotoBean> photos, int position) {
        Intent intent = new Intent();
        // Copied into an ArrayList because the extra must be Serializable and the List type is
        // not.
        intent.putExtra(PhotoPagerFragment.EXTRA_PHOTOS, new ArrayList<>(photos));
        intent.putExtra(PhotoPagerFragment.EXTRA_POSITION, position);
        ActivityLauncher.startFragment(context, PhotoPagerFragment.class, intent);
    }
}
