/*
 * Category id and display name; UploadMapPresenter sends the id as a string.
 */
package app.map.model;

/**
 * 地图分类
 */
public class MapCategory {
    public int id;
    public String mapCategoryName;
}
