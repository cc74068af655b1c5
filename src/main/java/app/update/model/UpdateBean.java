/*
 * Update info from the server; HomePresenter compares versionCode with the app's own.
 */
package app.update.model;

/**
 * 版本更新信息
 */
public class UpdateBean {
    public String content;
    public String downloadUrl;
    public int versionCode;
}
