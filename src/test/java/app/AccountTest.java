/*
 * Robolectric tests of sign-in, sign-out and the update flows on the home screen, run against the
 * MapServer that AppTestBase starts. Sign-in goes from the home upload button through a
 * SignInActivity result back into HomeFragment, and LoginManager keeps it across a fresh home. The
 * update test edits the server data before the home opens, then delivers the permission result and
 * drives the dialogs in order. Downloads are observed through the shadowed DownloadManager, whose
 * request list keeps growing through a test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import com.hbg.roblox.R;
import com.hbg.roblox.app.App;
import com.hbg.roblox.bean.permission.PermissionBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import app.config.AppConfig;
import app.home.HomeFragment;
import app.login.SignInActivity;
import app.manager.login.LoginManager;
import app.ui.dialog.NoticeDialog;

public class AccountTest extends AppTestBase {

    /**
     * Shadow of the app's DownloadManager; its request list records every enqueued download in
     * order.
     */
    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static String lastDownload() {
        ShadowDownloadManager downloads = downloads();
        // Returns the URI of the most recently enqueued request, so callers use it only after a
        // download has been counted.
        return shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
    }

    @Test
    public void signInWithATypedNameThenSignOut() throws Exception {
        HomeFragment home = HomeTest.openHome();
        assertEquals(View.GONE, home.userView.getVisibility());
        // While signed out, the upload button starts the sign-in screen for a result instead of
        // the upload page.
        home.rootView.findViewById(R.id.fragment_home_upload).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home.activity).getNextStartedActivityForResult();
        assertEquals(HomeFragment.REQUEST_CODE_LOGIN, login.requestCode);
        // The sign-in activity is built from the exact intent the home started, so its result can
        // be handed back for that request.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, login.intent).setup().get();
        // The typed name is submitted by tapping the second child of the input's parent layout,
        // which sets the activity result.
        signIn.nameInput.setText("carol");
        ((LinearLayout) signIn.nameInput.getParent()).getChildAt(1).performClick();
        // The home learns of the sign-in only when this result is delivered by hand; without it
        // userView would stay GONE.
        shadowOf(home.activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals(View.VISIBLE, home.userView.getVisibility());
        assertEquals("carol", LoginManager.getInstance().getUserName());

        // the sign-in outlives a restart, and the next tap opens the page
        home = HomeTest.openHome();
        assertEquals(View.VISIBLE, home.userView.getVisibility());
        home.rootView.findViewById(R.id.fragment_home_my_upload).performClick();
        // Once signed in, My Uploads opens its page directly rather than asking to sign in.
        assertTrue(next(home.activity).fragment instanceof app.map2.MyUploadFragment);

        // The user view asks for sign-out confirmation through a NoticeDialog, and its sure button
        // clears the login.
        home.userView.performClick();
        ((NoticeDialog) ShadowDialog.getLatestDialog()).sureView.performClick();
        assertEquals(View.GONE, home.userView.getVisibility());
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void updateDownloadsOnlyOnceStorageIsGrantedThenOffersTheMarket() throws Exception {
        synchronized (server) {
            // The server's versionCode is set one above the app's before the home opens, so the
            // update check finds an update and shows its dialog.
            server.data.getJSONObject("update").put("versionCode", AppConfig.VERSION_CODE + 1);
        }
        HomeFragment home = HomeTest.openHome();
        final NoticeDialog update = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复问题", update.contentView.getText().toString().trim());
        // Storage is denied first, so the sure button must ask for the permission instead of
        // downloading.
        shadowOf(App.getInstance()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.sureView.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home.activity).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered with the shared PermissionBean request code; after it, no
        // download may have been queued.
        home.activity.onRequestPermissionsResult(PermissionBean.REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, downloads().getRequestCount());

        // dismissal brings the market dialog, whose button downloads the market app 500 ms later
        waitUntil(() -> ShadowDialog.getLatestDialog() != update);
        // A different latest dialog means the update dialog was dismissed and the market dialog
        // took its place; that dialog offers no close button.
        NoticeDialog market = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, market.closeView.getVisibility());
        market.sureView.performClick();
        // waitUntil advances the main looper's clock, which lets the delayed market download be
        // enqueued.
        waitUntil(() -> downloads().getRequestCount() == 1);
        assertTrue(lastDownload().endsWith("/files/market.apk"));

        // With storage granted, a fresh home shows the update dialog again, and its sure button
        // queues the app's own package as the second request.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeTest.openHome();
        ((NoticeDialog) ShadowDialog.getLatestDialog()).sureView.performClick();
        assertEquals(2, downloads().getRequestCount());
        assertTrue(lastDownload().endsWith("/files/app.apk"));
    }

    @Test
    public void noMarketDialogWhenTheMarketIsInstalled() throws Exception {
        HomeFragment home = HomeTest.openHome();
        // Registering a package under MARKET_PACKAGE makes showMarketUpdateDialog show nothing;
        // after the package is deleted, the same call shows the dialog.
        PackageInfo market = new PackageInfo();
        market.packageName = AppConfig.MARKET_PACKAGE;
        shadowOf(App.getInstance().getPackageManager()).installPackage(market);
        home.showMarketUpdateDialog();
        assertSame(null, ShadowDialog.getLatestDialog());
        shadowOf(App.getInstance().getPackageManager()).deletePackage(AppConfig.MARKET_PACKAGE);
        home.showMarketUpdateDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
