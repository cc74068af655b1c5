/*
 * Loads a map list filtered by the category_id, has_user and status arguments and hands it to the
 * view; a failure is reported through onLoadFail.
 */
package app.presenter.map;

import app.manager.login.LoginManager;
import app.map.model.MapBean;
import app.presenter.Presenter;
import app.view.map.MapListView;

import java.util.List;

/**
 * 地图列表; 参数 category_id, has_user(登录用户的地图), status(-1 已通过, 不设为审核中)
 */
public class MapListPresenter extends Presenter<MapListView> {

    @Override
    public void loadData() {
        final String categoryId = arguments.getString("category_id");
        // If has_user is absent or false, user is null and getMaps leaves the user filter out of
        // the query, as it does for a null categoryId.
        final String user = arguments.getBoolean("has_user") ? LoginManager.getInstance().getUserName() : null;
        // Integer rather than int, so a missing status key gives null and omits the filter;
        // Bundle.getInt alone would give 0.
        final Integer status = arguments.containsKey("status") ? arguments.getInt("status") : null;
        execute(new Task<List<MapBean>>() {
            @Override
            public List<MapBean> run() throws Exception {
                return getNet().getMaps(categoryId, user, status);
            }

            @Override
            public void done(List<MapBean> list) {
                view.onDataLoaded(list);
            }

            @Override
            public void fail(Exception e) {
                view.onLoadFail();
            }
        });
    }
}
