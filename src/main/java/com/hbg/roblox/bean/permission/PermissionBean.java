/*
 * Builds a storage permission request and runs its callback once everything is granted. request()
 * calls back at once if all permissions are already held. Otherwise it parks itself in the static
 * pending slot and asks the system. The Activity must forward onRequestPermissionsResult to the
 * static method so the parked request can finish. Only one request can be pending, and a newer one
 * replaces it.
 */
package com.hbg.roblox.bean.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import app.listener.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请: 已授权时立即回调, 否则向系统申请, 全部授权后回调
 */
public class PermissionBean {

    public static final int REQUEST_CODE = 2001;

    private static PermissionBean pending;

    public List<String> permissions = new ArrayList<>();
    public PermissionCallback callback;

    public PermissionBean addStoragePermission() {
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    public PermissionBean setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(Activity activity) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                pending = this;
                // All listed permissions are requested again, not only the missing ones.
                activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
                return;
            }
        }
        onGranted();
    }

    /**
     * 由 Activity 的 onRequestPermissionsResult 转来
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionBean bean = pending;
        // Cleared before the results are checked, so a denial drops the request. An empty results
        // array, as for a cancelled request, also gives no callback.
        pending = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            bean.onGranted();
        }
    }

    private void onGranted() {
        try {
            if (callback != null) {
                callback.onCheckPermissionSuccess();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
