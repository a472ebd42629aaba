/*
 * Checks that the splash screen recovers from a failed connection. With the backend stopped, it
 * waits for the error layout and confirms that nothing was launched. It then restarts the backend,
 * presses retry and waits for the main activity to show every title from the three home lists of
 * the shared test content.
 */
package kdev.drabdulwahid;

import android.graphics.Rect;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SplashScreen;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends App {

    @Test
    public void retryAfterConnectionErrorOpensHomeTabWithServerLists() throws Exception {
        // Starts from a backend that cannot answer, so the splash has to reach its error state.
        BackendServer.stop();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View error = splash.findViewById(R.id.error_layout);

        Waits.until("the connection error", () -> error.getVisibility() == View.VISIBLE);
        // shadowOf(splash) returns the next intent the splash started, or null, so null means no
        // screen was opened while the connection was failing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        BackendServer.start();
        splash.findViewById(R.id.retry).performClick();
        MainActivity main = App.open(splash, MainActivity.class);
        List<String> titles = new ArrayList<>();
        // The expected titles come from the same content fixture, following each list's ids under
        // its from value.
        for (String list : new String[]{"video", "choose_article", "choose_sound"}) {
            JsonObject home = BackendJobsTest.CONTENT.getAsJsonObject("home").getAsJsonObject(list);
            for (JsonElement id : home.getAsJsonArray("ids")) {
                titles.add(BackendJobsTest.item(home.get("from").getAsString(), id.getAsInt()).get("title").getAsString());
            }
        }
        Waits.until("the home lists", () -> App.texts(main.getWindow().getDecorView()).containsAll(titles));
        // getGlobalVisibleRect returns true only when some part of the recycler is actually on
        // screen.
        assertTrue(main.findViewById(R.id.top_video_recycler).getGlobalVisibleRect(new Rect()));
    }
}
