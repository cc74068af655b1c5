/*
 * Home screen calls driven by HomePresenter; updateTabs receives null when loading fails.
 */
package app.view.home;

import app.map.model.MapCategory;
import app.update.model.UpdateBean;

import java.util.List;

public interface HomeView {
    void loadBanner();

    void updateTabs(List<MapCategory> categories);

    void showUpdateDialog(UpdateBean updateBean);

    void showMarketUpdateDialog();
}
