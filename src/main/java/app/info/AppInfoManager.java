/*
 * Process-wide holder of the MapConfig and category list. The setters replace them whole; they
 * start as an empty config and an empty list.
 */
package app.info;

import app.map.config.MapConfig;
import app.map.model.MapCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页加载的配置和分类
 */
public class AppInfoManager {

    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public MapConfig mapInfo = new MapConfig();
    public List<MapCategory> mapCategories = new ArrayList<>();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public MapConfig getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(MapConfig mapInfo) {
        this.mapInfo = mapInfo;
    }

    public List<MapCategory> getMapCategories() {
        return mapCategories;
    }

    public void setMapCategories(List<MapCategory> mapCategories) {
        this.mapCategories = mapCategories;
    }

    /**
     * http(s) 链接
     */
    public boolean isValidLink(String link) {
        return link != null && link.matches("(?i)https?://[^\\s/?#]+\\S*");
    }
}
