/*
 * Receives either a loaded map list or a load failure.
 */
package app.view.map;

import app.map.model.MapBean;

import java.util.List;

public interface MapListView {
    void onDataLoaded(List<MapBean> list);

    void onLoadFail();
}
