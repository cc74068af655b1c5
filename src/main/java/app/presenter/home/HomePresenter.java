/*
 * Loads the home screen data in one background task. Config, categories and update info are
 * fetched in that order through getNet(). done() then stores config and categories in
 * AppInfoManager before the view builds the banner and tabs. An update is offered only when the
 * server's version code is newer. If any fetch fails, the tabs are built from null.
 */
package app.presenter.home;

import app.config.AppConfig;
import app.info.AppInfoManager;
import app.map.config.MapConfig;
import app.map.model.MapCategory;
import app.presenter.Presenter;
import app.update.model.UpdateBean;
import app.view.home.HomeView;

import java.util.List;

/**
 * 主页: 配置, 分类和更新信息
 */
public class HomePresenter extends Presenter<HomeView> {

    @Override
    public void loadData() {
        execute(new Task<UpdateBean>() {
            // Kept in task fields because run() can return only the UpdateBean; done() reads them
            // afterwards.
            MapConfig config;
            List<MapCategory> categories;

            @Override
            public UpdateBean run() throws Exception {
                config = getNet().getConfig();
                categories = getNet().getCategories();
                return getNet().getUpdate();
            }

            @Override
            public void done(UpdateBean updateBean) {
                AppInfoManager.getInstance().setMapInfo(config);
                AppInfoManager.getInstance().setMapCategories(categories);
                view.loadBanner();
                view.updateTabs(categories);
                // Strictly greater: an equal version code shows no dialog.
                if (updateBean.versionCode > AppConfig.VERSION_CODE) {
                    view.showUpdateDialog(updateBean);
                }
            }

            @Override
            public void fail(Exception e) {
                // 只显示"全部", 其列表可点击重试
                view.updateTabs(null);
            }
        });
    }
}
