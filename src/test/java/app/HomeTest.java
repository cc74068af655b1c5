/*
 * Tests of the home screen. openHome builds ContainerActivity with no intent, takes its
 * HomeFragment and waits until the presenter holds four MapListFragment pages and the first page
 * has data. The other test classes reuse openHome and page, so this wait is their shared starting
 * point. Pages are indexed in the same order as the tab strip.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hbg.roblox.R;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import app.home.HomeFragment;
import app.launcher.ContainerActivity;
import app.map2.MapListFragment;

public class HomeTest extends AppTestBase {

    static MapListFragment page(HomeFragment home, int index) {
        // The cast fails if the presenter holds a fragment of any other type at that index.
        return (MapListFragment) home.presenter.getFragments().get(index);
    }

    static HomeFragment openHome() throws InterruptedException {
        ContainerActivity activity = start(null);
        final HomeFragment home = (HomeFragment) activity.fragment;
        // Waiting for page 0's data also ensures the first round trip to the server has finished
        // before a test touches the screen.
        waitUntil(() -> home.presenter.getFragments().size() == 4 && !page(home, 0).dataList.isEmpty());
        return home;
    }

    @Test
    public void homeShowsBannerTabsAndEachCategoryList() throws Exception {
        final HomeFragment home = openHome();
        assertEquals("本周热门地图", home.descriptionView.getText().toString());
        waitUntil(() -> home.coverImage.getDrawable() != null);
        LinearLayout tabs = (LinearLayout) home.rootView.findViewById(R.id.layout_tab);
        String[] titles = {"全部", "跑酷", "生存", "角色扮演"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // Page 3 gets no maps from the server, so it shows its empty view instead of rows.
        waitUntil(() -> page(home, 1).dataList.size() == 2 && page(home, 2).dataList.size() == 1 && page(home, 3).emptyView.getVisibility() == View.VISIBLE);
        assertEquals(3, page(home, 0).dataList.size());
        assertEquals(3, page(home, 2).dataList.get(0).id);
        assertEquals("暂无数据", page(home, 3).emptyView.getText().toString());

        tabs.getChildAt(2).performClick();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(true, tabs.getChildAt(2).isSelected());
    }

    @Test
    public void floatingButtonsFollowTheFirstList() throws Exception {
        synchronized (server) {
            // Twenty extra maps, ids 10 to 29, make the first list long enough to scroll by 3000
            // pixels.
            for (int i = 10; i < 30; i++) {
                server.data.getJSONArray("maps").put(new JSONObject().put("id", i).put("description", "地图" + i).put("categoryId", 1).put("status", -1));
            }
        }
        HomeFragment home = openHome();
        // Both floating buttons follow the first list's scroll: hidden at the top, shown after
        // scrolling down, and hidden again after the go-to-top tap.
        assertEquals(View.INVISIBLE, home.gotoTopView.getVisibility());
        page(home, 0).recyclerView.scrollBy(0, 3000);
        assertEquals(View.VISIBLE, home.gotoTopView.getVisibility());
        assertEquals(View.VISIBLE, home.uploadMapView.getVisibility());
        home.gotoTopView.performClick();
        assertEquals(View.INVISIBLE, home.gotoTopView.getVisibility());
        assertEquals(View.INVISIBLE, home.uploadMapView.getVisibility());
    }

    @Test
    public void pullToRefreshReloadsCategories() throws Exception {
        final HomeFragment home = openHome();
        synchronized (server) {
            server.data.getJSONArray("categories").put(new JSONObject().put("id", 4).put("mapCategoryName", "竞速"));
        }
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field to trigger a refresh without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeLayout)).onRefresh();
        // The category added above becomes a fifth page once the categories are fetched again.
        waitUntil(() -> home.presenter.getFragments().size() == 5);
        assertNotNull(page(home, 4));
    }
}
