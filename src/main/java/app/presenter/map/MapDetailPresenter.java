/*
 * Fetches one map by the map_id argument in a background task and keeps the result in mapBean. It
 * then passes the map to the view for its info and photo list; a failure only calls onLoadFail.
 */
package app.presenter.map;

import app.map.model.MapBean;
import app.presenter.Presenter;
import app.view.map.MapDetailView;

/**
 * 地图详情, 参数 map_id
 */
public class MapDetailPresenter extends Presenter<MapDetailView> {

    public MapBean mapBean;

    @Override
    public void loadData() {
        final String mapId = arguments.getString("map_id");
        execute(new Task<MapBean>() {
            @Override
            public MapBean run() throws Exception {
                return getNet().getMap(mapId);
            }

            @Override
            public void done(MapBean result) {
                mapBean = result;
                view.setMapInfo(result);
                view.onDataLoaded(result.mapUrlList);
            }

            @Override
            public void fail(Exception e) {
                view.onLoadFail();
            }
        });
    }

    /**
     * mapBean stays null until a load succeeds, so call this only after done() has run.
     */
    public String getMapUrl() {
        return mapBean.mapUrl;
    }
}
