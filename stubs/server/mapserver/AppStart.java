// Starts the app on this machine: the map-server stand-in on a free port, then the launcher
// activity under Robolectric (the Android host stand-in), and prints what the home screen shows.
// Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package mapserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbg.roblox.R;
import com.hbg.roblox.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import app.home.HomeFragment;
import app.launcher.ContainerActivity;
import app.map.model.MapBean;
import app.map2.MapListFragment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MapServer server = new MapServer(new File("stubs/server/mapserver/seed.json"));
        String base = server.start();
        App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_url", base).commit();
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.fragment;
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.layout_tab);
        for (int i = 0; i < 200 && (tabs.getChildCount() < 2 || ((MapListFragment) home.presenter.getFragments().get(0)).dataList.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        System.out.println("map server: " + base);
        System.out.println("banner: " + home.descriptionView.getText());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
        }
        System.out.println("tabs:" + titles);
        for (MapBean map : ((MapListFragment) home.presenter.getFragments().get(0)).dataList) {
            System.out.println("map " + map.id + ": " + map.description + " (" + map.mapUrlList.size() + " photos)");
        }
        server.stop();
    }
}
