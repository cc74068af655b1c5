/*
 * View callback that receives the current photo list whenever it changes.
 */
package app.view;

import com.hbg.roblox.bean.community.PhotoBean;

import java.util.List;

public interface UploadMapView {
    void onPhotosChanged(List<PhotoBean> photos);
}
