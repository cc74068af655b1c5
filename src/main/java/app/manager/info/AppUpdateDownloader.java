/*
 * Starts a system download of marketUrl from whatever MapConfig AppInfoManager holds when download
 * is called.
 */
package app.manager.info;

import app.info.AppInfoManager;
import app.manager.update.UpdateManager;

/**
 * 下载配置里的市场应用
 */
public class AppUpdateDownloader {

    private static final AppUpdateDownloader INSTANCE = new AppUpdateDownloader();

    public static AppUpdateDownloader getInstance() {
        return INSTANCE;
    }

    public void download() {
        UpdateManager.getInstance().download(AppInfoManager.getInstance().getMapInfo().marketUrl);
    }
}
