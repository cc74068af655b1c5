/*
 * Tests of the map list rows, the detail screen, its error retry and the signed-in My Uploads
 * page. Each test starts from the home built by HomeTest.openHome, or from an intent made by
 * ActivityLauncher. row() finds a map in a MapListFragment by id and forces a layout so that its
 * view holder exists. Taps are followed into new screens through next(), which builds the
 * ContainerActivity the tap started.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbg.roblox.R;
import com.hbg.roblox.app.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.home.HomeFragment;
import app.launcher.ActivityLauncher;
import app.launcher.ContainerActivity;
import app.map.detail.PhotoPagerFragment;
import app.map2.MapDetailFragment;
import app.map2.MapListFragment;
import app.map2.MyUploadFragment;
import app.map2.UploadMapFragment;
import app.text.ClickSpan;
import uk.co.senab.photoview.PhotoView;

public class MapScreensTest extends AppTestBase {

    /** The row of the first home list that shows map {@code id}. */
    static View row(MapListFragment list, int id) {
        for (int i = 0; i < list.dataList.size(); i++) {
            if (list.dataList.get(i).id == id) {
                // Scrolling alone does not bind a holder; measuring and laying out the list at 320
                // by 2000 does, so findViewHolderForAdapterPosition returns the row instead of
                // null.
                list.recyclerView.scrollToPosition(i);
                list.recyclerView.measure(0, 0);
                list.recyclerView.layout(0, 0, 320, 2000);
                return list.recyclerView.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // An unknown id fails the test rather than returning null.
        throw new AssertionError("no map " + id);
    }

    @Test
    public void mapRowsCutLongTextCopyLinksAndOpenPhotosAndDetail() throws Exception {
        HomeFragment home = HomeTest.openHome();
        MapListFragment list = HomeTest.page(home, 0);
        // 150 characters: the first 100, "..." and the tappable label; no link, two photos
        View row2 = row(list, 2);
        TextView content = (TextView) row2.findViewById(R.id.fragment_map_item_content);
        String text = content.getText().toString();
        // Map 2 sits at index 1 of the list, so list order differs from id order.
        assertEquals(list.dataList.get(1).description.substring(0, 100) + "...全文", text);
        ClickSpan[] spans = ((Spanned) content.getText()).getSpans(0, text.length(), ClickSpan.class);
        // The label span starts at 103: the 100 kept characters plus the three dots.
        assertEquals(103, ((Spanned) content.getText()).getSpanStart(spans[0]));
        assertEquals(View.GONE, row2.findViewById(R.id.fragment_map_item_copy).getVisibility());
        ViewGroup pics = (ViewGroup) row2.findViewById(R.id.fragment_map_item_pic_layout);
        // With two photos the third thumbnail slot is INVISIBLE, so it keeps its space, and the
        // total label is hidden too.
        assertEquals(View.INVISIBLE, pics.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, row2.findViewById(R.id.fragment_map_item_pic_total).getVisibility());
        spans[0].onClick(content);
        // The span opens the detail with the map id as a String extra.
        assertEquals("2", shadowOf(home.activity).getNextStartedActivity().getStringExtra("map_id"));

        // 50 characters with a link, no photos
        View row1 = row(list, 1);
        assertEquals(list.dataList.get(2).description, ((TextView) row1.findViewById(R.id.fragment_map_item_content)).getText().toString());
        assertEquals(View.GONE, row1.findViewById(R.id.fragment_map_item_pic_layout).getVisibility());
        row1.findViewById(R.id.fragment_map_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the map's link on the clipboard and confirms it with a toast.
        assertEquals("https://maps.example.com/m/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("地图链接已复制", ShadowToast.getTextOfLatestToast());

        // five photos: three thumbnails and the count; a thumbnail opens the viewer at its index
        View row3 = row(list, 3);
        // Five photos show three thumbnails plus a total label.
        assertEquals("共5张", ((TextView) row3.findViewById(R.id.fragment_map_item_pic_total)).getText().toString());
        pics = (ViewGroup) row3.findViewById(R.id.fragment_map_item_pic_layout);
        pics.getChildAt(1).performClick();
        ContainerActivity viewer = next(home.activity);
        // The viewer opens at the tapped index 1 but holds all five photos.
        assertEquals(1, ((PhotoPagerFragment) viewer.fragment).photoPager.getCurrentItem());
        assertEquals(5, ((PhotoPagerFragment) viewer.fragment).pagerAdapter.getCount());

        row3.performClick();
        // A tap on the row itself names MapDetailFragment in the EXTRA_FRAGMENT extra.
        assertEquals(MapDetailFragment.class.getName(), shadowOf(home.activity).getNextStartedActivity().getStringExtra(ContainerActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void detailShowsMapAndPhotosAndViewerClosesOnTap() throws Exception {
        HomeFragment home = HomeTest.openHome();
        row(HomeTest.page(home, 0), 3).performClick();
        ContainerActivity activity = next(home.activity);
        final MapDetailFragment detail = (MapDetailFragment) activity.fragment;
        // The detail loads its five photos asynchronously.
        waitUntil(() -> detail.dataList.size() == 5);
        assertEquals("地图详情", ((TextView) activity.findViewById(R.id.activity_title)).getText().toString());
        assertTrue(detail.contentView.getText().toString().startsWith("在荒岛上"));
        assertEquals(View.VISIBLE, detail.copyButton.getVisibility());
        // With five photos, the adapter reports 6 items.
        assertEquals(6, detail.adapter.getItemCount());
        // An explicit layout binds the holders, so adapter position 3 can be found.
        detail.recyclerView.layout(0, 0, 320, 2000);
        detail.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.fragment_choice_photo_item_icon).performClick();

        ContainerActivity viewer = next(activity);
        PhotoPagerFragment pager = (PhotoPagerFragment) viewer.fragment;
        // The photo at adapter position 3 opens the viewer at page 2.
        assertEquals(2, pager.photoPager.getCurrentItem());
        final PhotoView photo = pager.pagerAdapter.pageViews.get(2);
        waitUntil(() -> photo.getDrawable() != null);
        // A photo tap inside the viewer finishes its activity.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void detailErrorViewRetries() throws Exception {
        // Map 99 does not exist on the server yet, so the first load fails and shows the retry
        // view.
        final MapDetailFragment detail = (MapDetailFragment) start(ActivityLauncher.getIntent(App.getInstance(), MapDetailFragment.class,
                new Intent().putExtra("map_id", "99"))).fragment;
        waitUntil(() -> detail.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击重试", detail.emptyView.getText().toString());
        synchronized (server) {
            // The map is added under the server's monitor; it has no link, so after the retry the
            // copy button stays GONE.
            server.data.getJSONArray("maps").put(new JSONObject().put("id", 99).put("description", "没有链接的地图").put("status", -1));
        }
        detail.emptyView.performClick();
        waitUntil(() -> detail.contentView.getText().length() > 0);
        assertEquals(View.GONE, detail.copyButton.getVisibility());
        assertEquals(View.VISIBLE, detail.recyclerView.getVisibility());
        assertEquals(View.GONE, detail.emptyView.getVisibility());
    }

    @Test
    public void myUploadsListsApprovedAndReviewedMapsOfTheUser() throws Exception {
        // The user is stored before the home opens, so My Uploads opens its page directly.
        signIn("alice");
        HomeFragment home = HomeTest.openHome();
        home.rootView.findViewById(R.id.fragment_home_my_upload).performClick();
        final MyUploadFragment mine = (MyUploadFragment) next(home.activity).fragment;
        LinearLayout tabs = (LinearLayout) mine.rootView.findViewById(R.id.layout_tab);
        assertEquals("已通过", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("审核中", ((TextView) tabs.getChildAt(1)).getText().toString());
        final MapListFragment approved = (MapListFragment) mine.presenter.getFragments().get(0);
        final MapListFragment review = (MapListFragment) mine.presenter.getFragments().get(1);
        // The user's maps are split across the two tabs: two approved and one under review.
        waitUntil(() -> approved.dataList.size() == 2 && review.dataList.size() == 1);
        assertEquals(3, approved.dataList.get(0).id);
        assertEquals(4, review.dataList.get(0).id);
        // The page's own upload button opens UploadMapFragment.
        mine.rootView.findViewById(R.id.fragment_my_upload_upload).performClick();
        assertTrue(next(mine.activity).fragment instanceof UploadMapFragment);
    }
}
