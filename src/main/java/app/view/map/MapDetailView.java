/*
 * Map detail screen fed by MapDetailPresenter: info, then photos, or a failure.
 */
package app.view.map;

import com.hbg.roblox.bean.community.PhotoBean;

import app.map.model.MapBean;

import java.util.List;

public interface MapDetailView {
    void setMapInfo(MapBean mapBean);

    void onDataLoaded(List<PhotoBean> photos);

    void onLoadFail();
}
