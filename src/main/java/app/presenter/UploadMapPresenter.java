/*
 * Upload flow for a new map. Photos picked in PhotoPicker arrive through onActivityResult and
 * replace the current list. submit uploads on a background thread every photo that still lacks a
 * url, then adds the map with those urls, the category id and the logged-in user name.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.manager.login.LoginManager;
import app.map.detail.PhotoPicker;
import app.map.model.MapCategory;
import app.util.ToastUtils;
import app.view.UploadMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传地图: 先上传图片, 再提交地图
 */
public class UploadMapPresenter extends Presenter<UploadMapView> {

    public ArrayList<PhotoBean> photos = new ArrayList<>();
    public MapCategory mapCategory;

    public ArrayList<PhotoBean> getPhotos() {
        return photos;
    }

    public void setMapCategory(MapCategory mapCategory) {
        this.mapCategory = mapCategory;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(PhotoPicker.EXTRA_PHOTOS)) {
            photos.clear();
            photos.addAll((ArrayList<PhotoBean>) data.getSerializableExtra(PhotoPicker.EXTRA_PHOTOS));
            view.onPhotosChanged(photos);
        }
    }

    public void submit(final String link, final String description) {
        // Inputs are captured on the main thread. The copied list holds the same PhotoBean
        // objects, so urls set during upload stay on the beans in photos.
        final List<PhotoBean> list = new ArrayList<>(photos);
        // If no category was chosen, the id is sent as null.
        final String categoryId = mapCategory == null ? null : String.valueOf(mapCategory.id);
        final String user = LoginManager.getInstance().getUserName();
        execute(new Task<Integer>() {
            @Override
            public Integer run() throws Exception {
                List<String> urls = new ArrayList<>();
                for (PhotoBean photo : list) {
                    // Photos already uploaded keep their url, so submitting again after a failure
                    // only uploads the rest.
                    if (photo.url == null) {
                        photo.url = getNet().uploadPhoto(photo.path);
                    }
                    urls.add(photo.url);
                }
                return getNet().addMap(description, link, categoryId, user, urls);
            }

            @Override
            public void done(Integer id) {
                ToastUtils.getInstance().show(R.string.toast_upload_success);
                // Closes the page's hosting activity once the map has been added.
                fragment.finish();
            }

            @Override
            public void fail(Exception e) {
                ToastUtils.getInstance().show(R.string.toast_upload_fail);
            }
        });
    }
}
