/*
 * Runs the app with Robolectric against the BackendServer stub and checks its background jobs end
 * to end. The tests cover the drawer's content update, the usage upload, token registration,
 * opening a note and fetching an article. Each test goes through App's launch, service-running and
 * waiting helpers, then checks the SQLite database, SharedPreferences, the visible texts or the
 * stub server's counters. Expected counts come from stubs/server/content.json, which is parsed
 * once into CONTENT.
 */
package kdev.drabdulwahid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SplashScreen;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends App {
    /**
     * CONTENT is read when the class is initialised. A missing file fails class loading, so every
     * test in the class fails.
     */
    static final JsonObject CONTENT = content();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceStore.getPreferences(app);

    @Test
    public void drawerUpdateFillsDatabaseAndShowsInsertedCount() throws Exception {
        // Both permissions are granted before launch so the update path does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity main = App.launch();
        View overlay = main.findViewById(R.id.progressbar);

        // With the backend stopped, the first update must fail. The check then finds no inserted
        // text.
        BackendServer.stop();
        clickUpdate(main, overlay);
        Waits.until("the overlay to close", () -> overlay.getVisibility() == View.GONE);
        // Idling the main looper for a second lets any delayed message appear before the absence
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(App.texts(main.getWindow().getDecorView()).toString().contains(main.getString(R.string.inserted)));

        BackendServer.start();
        clickUpdate(main, overlay);
        Waits.until("the overlay to close", () -> overlay.getVisibility() == View.GONE);
        assertTrue(App.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.updateed)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long kept = 0;
        long stored = 0;
        SQLiteDatabase db = PlaylistManager.getDatabase().getReadableDatabase();
        // Each pair links a JSON array name with its table. Entries whose action is 3 are left out
        // of the expected count. For example, 4 articles with one action 3 add 3.
        for (String[] kind : new String[][]{{"articles", "data_article"}, {"articles_med", "data_article_med"}, {"videos", "data_video"}, {"sounds", "data"}}) {
            for (JsonElement e : CONTENT.getAsJsonArray(kind[0])) {
                kept += e.getAsJsonObject().get("action").getAsInt() == 3 ? 0 : 1;
            }
            stored += DatabaseUtils.queryNumEntries(db, kind[1]);
        }
        // The categories are counted separately because every JSON category is expected to be
        // stored.
        assertEquals(kept, stored);
        assertEquals(CONTENT.getAsJsonArray("category").size(), DatabaseUtils.queryNumEntries(db, "catagore"));
        // The message repeats the same count in Persian digits, inside "( " and " ) ".
        assertTrue(App.texts(main.getWindow().getDecorView()).contains("( " + DatabaseHelper.toPersianDigits(String.valueOf(kept)) + " ) " + main.getString(R.string.inserted)));
    }

    @Test
    public void usageIsUploadedOnceIntervalPassedAndWithTwoRows() throws Exception {
        MainActivity main = App.launch();
        // The sound id is taken from the started intent's "_4" extra, and the article id below
        // from "_2".
        int sound = openHomeItem(main, R.id.choosed_sound_recycler, "_4");
        // After the first relaunch, the single opened sound is still the only row in local_data.
        relaunchAfterInterval();
        assertEquals(1, DatabaseUtils.queryNumEntries(PlaylistManager.getDatabase().getReadableDatabase(), "local_data"));
        // With the default "", this passes whether "_17" is absent or empty.
        assertEquals("", prefs.getString("_17", ""));

        int article = openHomeItem(main, R.id.choosed_article_recycler, "_2");
        // The time is taken in seconds before the relaunch, so a "_19" value at least this large
        // was written by this relaunch's upload.
        long now = System.currentTimeMillis() / 1000;
        relaunchAfterInterval();
        Waits.until("the usage upload", () -> prefs.getLong("_19", 0) >= now);
        // The default is "x" here, so the test passes only if "_17" exists and is empty.
        assertEquals("", prefs.getString("_17", "x"));
        // Each opened item must be reported to the stub exactly once. Type 2 is the sound and type
        // 0 the article.
        assertEquals(1, BackendServer.getViewsAdded(2, sound));
        assertEquals(1, BackendServer.getViewsAdded(0, article));
    }

    @Test
    public void tokenRefusedAtRefreshIsRegisteredOnNextResume() throws Exception {
        App.launch();
        // The backend is stopped before the token is read, so the registration job fails and the
        // token stays stored with "_15" false.
        BackendServer.stop();
        String token = FirebaseInstanceId.getInstance().getToken();
        List<Service> jobs = App.runStartedServices();
        // allMatch is true for an empty list, so if no job was started the wait ends at once.
        Waits.until("the failed registration", () -> jobs.stream().allMatch(job -> shadowOf(job).isStoppedBySelf()));
        assertEquals(token, prefs.getString("_16", null));
        assertFalse(prefs.getBoolean("_15", true));

        App.launch();
        App.runStartedServices();
        Waits.until("the registration on resume", () -> prefs.getBoolean("_15", false));
        // Comparing with List.of(token) also requires that the token was registered once and no
        // other was.
        assertEquals(List.of(token), BackendServer.getRegisteredTokens());
    }

    @Test
    public void noteTapReachingLauncherReportsItsNote() throws Exception {
        // BackendServer is started here because this test builds the splash itself instead of
        // calling App.launch.
        BackendServer.start();
        Intent tap = new Intent(app, SplashScreen.class).putExtra("note_id", "77").putExtra("type", "0");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();

        App.open(splash, MainActivity.class);
        App.runStartedServices();
        Waits.until("the note open", () -> BackendServer.getNoteOpens("77") == 1);
    }

    @Test
    public void homeArticleWithoutContentIsFetchedStoredAndShown() throws Exception {
        MainActivity main = App.launch();
        int id = openHomeItem(main, R.id.choosed_article_recycler, "_2");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // peekNextStartedActivity leaves the intent queued, so App.open below can take the same
        // intent again once the network is back.
        ArticleDetailActivity offline = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(app).peekNextStartedActivity()).setup().get();
        assertTrue(App.texts(offline.getWindow().getDecorView()).contains(offline.getString(R.string.not_connected)));
        // Offline, the not_connected text is shown and the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        ArticleDetailActivity detail = App.open(main, ArticleDetailActivity.class);
        String content = item("articles", id).get("content").getAsString();

        Waits.until("the fetched article", () -> App.texts(detail.getWindow().getDecorView()).contains(content));
        // The fetched content must also be saved in the database, not only shown.
        assertEquals(content, PlaylistManager.getDatabase().getArticleContent(id, false));
    }

    /**
     * This is a linear search by id; it returns null when no entry of that kind has the id.
     */
    static JsonObject item(String kind, int id) {
        for (JsonElement e : CONTENT.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void clickUpdate(MainActivity main, View overlay) throws Exception {
        // Services asked for earlier are run first, so the wait below sees only the service queued
        // by the update tap.
        App.runStartedServices();
        // Entry 4 of the drawer is the content update.
        App.drawer(main, 4);
        Waits.until("the update job", () -> overlay.getVisibility() == View.VISIBLE && shadowOf(app).peekNextStartedService() != null);
        App.runStartedServices();
    }

    /**
     * Always clicks the first row once the list has rows. It returns the id extra, or -1 if the
     * started intent lacks that key.
     */
    private int openHomeItem(MainActivity main, int listId, String idKey) {
        Waits.until("the home list", () -> list(main, listId) != null && list(main, listId).getChildCount() > 0);
        list(main, listId).getChildAt(0).performClick();
        Intent intent = shadowOf(app).peekNextStartedActivity();
        return intent.getIntExtra(idKey, -1);
    }

    private void relaunchAfterInterval() throws Exception {
        // "_19" is set 100001 seconds before now, in seconds like the other checks, before the
        // relaunch.
        prefs.edit().putLong("_19", System.currentTimeMillis() / 1000 - 100001).apply();
        App.launch();
        App.runStartedServices();
    }

    private static JsonObject content() {
        try {
            // The path is relative to the test's working directory. The IOException is wrapped so
            // this can run in a static initializer.
            return new Gson().fromJson(Files.readString(Paths.get("stubs/server/content.json")), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }
}
