/*
 * Drives the map upload screen end to end under Robolectric. Each test signs in as alice, opens
 * the home screen and taps its upload button, then works the resulting UploadMapFragment through
 * its views, dialogs and toasts. The helpers fake the device's media store and step the main
 * looper so that repeated submit taps register. Results are checked both on screen and in
 * server.data, whose maps array should grow only when a submit gets through. The photo test stops
 * and restarts the server, so it must point the server_url setting at the new address before it
 * submits again.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hbg.roblox.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.home.HomeFragment;
import app.launcher.ContainerActivity;
import app.map.detail.PhotoPagerFragment;
import app.map.detail.PhotoPicker;
import app.map2.UploadMapFragment;
import app.ui.dialog.CategoryListDialog;
import app.ui.dialog.NoticeDialog;

public class UploadTest extends AppTestBase {

    /**
     * Every test starts here. The cast holds only if the upload click opens a screen whose
     * fragment, fetched through next on the home activity, is an UploadMapFragment.
     */
    static UploadMapFragment openUpload() throws InterruptedException {
        signIn("alice");
        HomeFragment home = HomeTest.openHome();
        home.rootView.findViewById(R.id.fragment_home_upload).performClick();
        return (UploadMapFragment) next(home.activity).fragment;
    }

    /** Lets the submit button take a new tap. */
    static void nextTap() {
        // Advancing Robolectric's main looper clock by one second runs any delayed tasks that fall
        // due in that window. The tests call this between submit clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device's images, as the media store lists them. */
    static void deviceImages(final String... paths) {
        // Answers every query with the given paths in order, one per row, whatever the URI,
        // selection or sort order. MatrixCursor.addRow needs one value per projected column, so
        // the caller must project a single column.
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        // MediaStore content URIs use the authority "media", so the app's image queries land in
        // this provider.
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    @Test
    public void formPicksCategoryShowsSampleAndLimits() throws Exception {
        UploadMapFragment upload = openUpload();
        upload.categoryView.performClick();
        CategoryListDialog dialog = (CategoryListDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second row. The expected label and presenter id 2 depend on which
        // categories the dialog lists.
        dialog.listView.performItemClick(null, 1, 1);
        assertEquals("生存", upload.categoryView.getText().toString());
        assertEquals(2, upload.presenter.mapCategory.id);

        String notice = ((TextView) upload.rootView.findViewById(R.id.fragment_upload_pick_pic_notice)).getText().toString();
        assertTrue(notice, notice.contains("单张图片不超过2MB"));
        upload.rootView.findViewById(R.id.fragment_upload_map_view_sample).performClick();
        PhotoPagerFragment sample = (PhotoPagerFragment) next(upload.activity).fragment;
        assertTrue(sample.pagerAdapter.photos.get(0).path.endsWith("/files/seed.png"));

        // Builds 250 copies of 图 by replacing each NUL in a zeroed char array. The field keeping
        // only 200 shows that input is cut at that length.
        upload.descriptionInput.setText(new String(new char[250]).replace('\0', '图'));
        assertEquals(200, upload.descriptionInput.length());
    }

    @Test
    public void submitRefusesBadInputWithToasts() throws Exception {
        UploadMapFragment upload = openUpload();
        // Records the map count so the end of the test can show that no refused submit reached the
        // server.
        int maps = server.data.getJSONArray("maps").length();
        upload.submitView.performClick();
        assertEquals("请输入地图描述", ShadowToast.getTextOfLatestToast());
        upload.descriptionInput.setText("五个字描述");
        // Without this step, a click too soon after the previous one may not count, and the old
        // toast would still be the latest.
        nextTap();
        upload.submitView.performClick();
        assertEquals("地图描述至少10个字", ShadowToast.getTextOfLatestToast());
        upload.descriptionInput.setText("这是一张足够长的地图描述文字");
        // The link has no scheme, which the form is expected to refuse.
        upload.linkInput.setText("maps.example.com/x");
        nextTap();
        upload.submitView.performClick();
        assertEquals("请输入正确的地图链接", ShadowToast.getTextOfLatestToast());
        // Gives any request that a stray submit might have sent time to arrive before counting.
        Thread.sleep(200);
        assertEquals(maps, server.data.getJSONArray("maps").length());
    }

    @Test
    public void pickedPhotosAreUploadedWithTheMapUnderReview() throws Exception {
        File dir = Files.createTempDirectory("images").toFile();
        File first = new File(dir, "a.png");
        File second = new File(dir, "b.gif");
        // Copies real image bytes from the server's seed files, so the picker and the later upload
        // work with valid PNG and GIF data.
        Files.copy(new File("stubs/server/mapserver/files/seed.png").toPath(), first.toPath());
        Files.copy(new File("stubs/server/mapserver/files/seed.gif").toPath(), second.toPath());
        deviceImages(first.getPath(), second.getPath());
        final UploadMapFragment upload = openUpload();

        upload.rootView.findViewById(R.id.fragment_upload_pick_pic).performClick();
        // Robolectric records the started activity instead of running it. The picker is therefore
        // started by hand from that intent, and its result is later fed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(upload.activity).getNextStartedActivityForResult();
        final PhotoPicker picker = (PhotoPicker) start(pick.intent).fragment;
        // Waits until both device images are listed before touching a row.
        waitUntil(() -> picker.dataList.size() == 2);
        // Selects only the second image, b.gif, so exactly one photo should reach the form.
        picker.onCheckClick(1);
        picker.rootView.findViewById(R.id.fragment_photo_picker_done).performClick();
        ShadowActivity pickerActivity = shadowOf(picker.activity);
        assertEquals(Activity.RESULT_OK, pickerActivity.getResultCode());
        shadowOf(upload.activity).receiveResult(pick.intent, Activity.RESULT_OK, pickerActivity.getResultIntent());
        assertEquals(View.VISIBLE, upload.photoGrid.getVisibility());
        assertEquals(1, upload.photoAdapter.getCount());
        // A picked photo counts as an edit, so the back press is consumed instead of leaving the
        // screen.
        assertTrue(upload.onBackPressed());
        upload.rootView.findViewById(R.id.fragment_upload_pick_pic).performClick();
        final PhotoPicker again = (PhotoPicker) start(shadowOf(upload.activity).getNextStartedActivityForResult().intent).fragment;
        waitUntil(() -> again.dataList.size() == 2);
        // The reopened picker should show the earlier choice: row 0 unselected and row 1 selected.
        assertFalse(again.dataList.get(0).selected);
        assertTrue(again.dataList.get(1).selected);

        // a failed upload toasts and keeps the form
        server.stop();
        // The description is set while the server is down, so the submit fails in the network step
        // rather than in validation.
        upload.descriptionInput.setText("这是一张足够长的地图描述文字");
        upload.submitView.performClick();
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.activity.isFinishing());

        // start binds a new free port. The new base must be written to server_url, or the app
        // would keep calling the stopped address.
        String base = server.start();
        upload.activity.getSharedPreferences("settings", 0).edit().putString("server_url", base).commit();
        nextTap();
        upload.submitView.performClick();
        waitUntil(() -> upload.activity.isFinishing());
        JSONArray maps = server.data.getJSONArray("maps");
        // addMap appends each new map, so the newest one is last. Status 0 is the under-review
        // state the test name refers to, and the single mapUrlList entry matches the one picked
        // photo.
        JSONObject map = maps.getJSONObject(maps.length() - 1);
        assertEquals("alice", map.getString("user"));
        assertEquals(0, map.getInt("status"));
        assertEquals(1, map.getJSONArray("mapUrlList").length());
    }

    @Test
    public void backAsksOnlyAfterAnEdit() throws Exception {
        UploadMapFragment upload = openUpload();
        // On an untouched form, back is not consumed.
        assertFalse(upload.onBackPressed());
        upload.linkInput.setText("h");
        // Pressing back on the activity reaches the fragment, which now asks for confirmation
        // because the link field changed.
        upload.activity.onBackPressed();
        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续编辑", dialog.closeView.getText().toString());
        // closeView keeps the user editing. sureView on the second prompt discards the form and
        // finishes the activity.
        dialog.closeView.performClick();
        assertFalse(upload.activity.isFinishing());
        upload.activity.onBackPressed();
        ((NoticeDialog) ShadowDialog.getLatestDialog()).sureView.performClick();
        assertTrue(upload.activity.isFinishing());
    }
}
