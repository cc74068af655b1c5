/*
 * Base for the app's Robolectric tests. Before each test it starts a MapServer from the seed file
 * and writes the returned base URL into the settings preferences under server_url, where the app
 * and the tests read the server address; after each test it stops the server. Helpers preset a
 * signed-in user, drive the main looper until a condition holds, and open ContainerActivity
 * screens from intents.
 */
package app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.hbg.roblox.app.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.launcher.ContainerActivity;
import mapserver.MapServer;

/**
 * Runs the app against the map-server stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MapServer server;

    @Before
    public void startServer() throws Exception {
        server = new MapServer(new File("stubs/server/mapserver/seed.json"));
        // commit() writes synchronously, so the URL is stored before the test builds any screen.
        App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("server_url", server.start()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void signIn(String name) {
        // Writes the user name straight into the login preferences, so a screen opened afterwards
        // starts out signed in.
        App.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("user_name", name).commit();
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after a bounded wait. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds, each advancing 20 ms of looper time and sleeping 10 ms of real time,
        // about 12 s of clock in all; the real sleep gives other threads time to answer.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static ContainerActivity start(Intent intent) {
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** The screen that {@code from} started last, opened as Android would. */
    protected static ContainerActivity next(Activity from) {
        // Fails at once when nothing was started, instead of building an activity from null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }
}
