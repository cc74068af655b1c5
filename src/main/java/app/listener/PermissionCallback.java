/*
 * Callback for a passed permission check; it may throw RemoteException.
 */
package app.listener;

import android.os.RemoteException;

public interface PermissionCallback {
    void onCheckPermissionSuccess() throws RemoteException;
}
