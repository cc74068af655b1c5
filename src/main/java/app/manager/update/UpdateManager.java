/*
 * Enqueues downloads with the system DownloadManager through the application context. Each
 * download shows a notification that stays after it completes.
 */
package app.manager.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.hbg.roblox.app.App;

import app.update.model.UpdateBean;

/**
 * 通过系统 DownloadManager 下载安装包
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public void download(UpdateBean updateBean) {
        download(updateBean.downloadUrl);
    }

    public long download(String url) {
        DownloadManager manager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Returns the DownloadManager id; the UpdateBean overload discards it.
        return manager.enqueue(request);
    }
}
