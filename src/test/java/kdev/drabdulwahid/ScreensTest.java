/*
 * Robolectric tests for the search screen, the saved messages list, the specialist page, every
 * drawer entry, the social link buttons and the storage/phone permission prompt. Each test
 * launches MainActivity, taps a view and then checks the next started intent, the latest shown
 * dialog or a snackbar's text. `rows` reads the item titles of a list. `install` fakes installed
 * apps so link intents can resolve. `resume` pauses and resumes an activity so its onResume checks
 * run again.
 */
package kdev.drabdulwahid;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import kdev.drabdulwahid.act.LocalActivity;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.PayamakanActivity;
import kdev.drabdulwahid.act.SearchActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.act.SpecialistActivity;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.services.BackgroundUpdate;
import kdev.drabdulwahid.services.MyMessageService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, messages, specialist page, drawer, social links, permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends App {
    /**
     * Application used to reach shadows of the package manager, connectivity and stored
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Expects a RecyclerView and reads `item_title` from each child in view order. Only rows that
     * are currently laid out are counted.
     */
    private static List<String> rows(View list) {
        RecyclerView recycler = (RecyclerView) list;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchShowsMatchingSoundsAndOpensOne() throws Exception {
        // Here `updateContent` itself returns the MainActivity the search button is tapped on.
        MainActivity main = App.updateContent();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = App.open(main, SearchActivity.class);
        EditText input = (EditText) search.findViewById(R.id.txt_search);
        View empty = search.findViewById(R.id.lin_empty);
        TextView emptyText = (TextView) search.findViewById(R.id.empty_txt);

        // Results update as the text changes, and one letter must match two sounds in this order.
        // The empty view is hidden while there are results.
        input.setText("خ");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(List.of("خواردنی ڕەمەزان", "خۆپاراستن لە زستاندا"), rows(search.findViewById(R.id.search_recycler)));
        ((ViewGroup) search.findViewById(R.id.search_recycler)).getChildAt(0).performClick();
        // The sound row opens SoundActivity with the sound id in "_4", its category id in "_2" and
        // the category title in "_1".
        Intent sound = App.nextStarted();
        assertEquals(SoundActivity.class.getName(), sound.getComponent().getClassName());
        assertEquals(404, sound.getIntExtra("_4", -1));
        assertEquals(3, sound.getIntExtra("_2", -1));
        assertEquals("وتارە دەنگییەکان", sound.getStringExtra("_1"));

        // Clearing empties the field and shows the empty view with the search hint.
        search.findViewById(R.id.clear_txt).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(search.getString(R.string.search_hint), emptyText.getText().toString());
        // The same empty view shows no_result when nothing matches, so only its text tells the two
        // cases apart.
        input.setText("بێ ئەنجام");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(search.getString(R.string.no_result), emptyText.getText().toString());
        // Back finishes the search screen.
        search.findViewById(R.id.back).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void messagesListNewestFirstAndClear() throws Exception {
        MainActivity main = App.launch();
        // Two messages with only a title, pushed straight into a new service instance.
        for (String title : new String[]{"یەکەم", "دووەم"}) {
            Robolectric.buildService(MyMessageService.class).create().get()
                    .onMessageReceived(new RemoteMessage(Collections.singletonMap("title", title)));
        }
        // Drawer entry 2 is expected to open the messages screen, which lists the newest first.
        App.drawer(main, 2);
        PayamakanActivity messages = App.open(main, PayamakanActivity.class);
        assertEquals(List.of("دووەم", "یەکەم"), rows(messages.findViewById(R.id.payamList)));

        // Clear empties the list and removes the "payamakan" key entirely, rather than leaving an
        // empty value.
        messages.findViewById(R.id.clear).performClick();
        assertEquals(List.of(), rows(messages.findViewById(R.id.payamList)));
        assertFalse(PreferenceStore.getPreferences(app).contains("payamakan"));
    }

    @Test
    public void specialistPageShowsSettingsHtml() throws Exception {
        MainActivity main = App.launch();
        // Drawer entry 3 opens the specialist page.
        App.drawer(main, 3);
        SpecialistActivity page = App.open(main, SpecialistActivity.class);
        CharSequence text = ((TextView) page.findViewById(R.id.text)).getText();
        String html = PlaylistManager.getDatabase().getSpecialistText();

        // A non-empty source makes the text comparison meaningful.
        assertFalse(html.isEmpty());
        assertEquals(Html.fromHtml(html, 0).toString(), text.toString());
        // At least one StyleSpan shows the HTML was rendered, not shown as raw markup.
        assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
    }

    @Test
    public void drawerEntriesLeadToTheirTargets() throws Exception {
        MainActivity main = App.launch();
        // Parallel arrays indexed by drawer position. `screens` holds the expected activity, or
        // null where a dialog is expected instead. `texts` holds the dialog messages for entries 5
        // and 6. Entry 1 is the favourites dialog, and entry 4 is checked after the loop.
        String[] titles = main.getResources().getStringArray(R.array.navigation_titles);
        Class<?>[] screens = {LocalActivity.class, null, PayamakanActivity.class, SpecialistActivity.class, null, null, null};
        String[] texts = {null, null, null, null, null,
                PlaylistManager.getDatabase().getAboutText(0), PlaylistManager.getDatabase().getAboutText(1)};
        // Both arrays must have one slot per drawer title, seven in all.
        assertEquals(screens.length, titles.length);
        // Makes sound 404 a favourite so that entry 1's dialog has one row to show.
        PlaylistManager.getDatabase().setFavorite(404, true);
        for (int i = 0; i < titles.length; i++) {
            // Entry 4 is skipped here and tested after the loop with no network.
            if (i == 4) {
                continue;
            }
            // The latest dialog is remembered so the test can tell whether this entry opened a new
            // one.
            Dialog before = ShadowDialog.getLatestDialog();
            App.drawer(main, i);
            Intent started = App.nextStarted();
            // The title is the failure message. A null `screens` slot requires that no activity
            // was started.
            assertEquals(titles[i], screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // A new dialog must appear exactly when no activity is expected.
            assertEquals(titles[i], screens[i] == null, dialog != before);
            if (i == 1) {
                // The favourites dialog lists only the title of sound 404.
                assertEquals(List.of("خواردنی ڕەمەزان"), rows(shadowOf(dialog).getView()));
            } else if (screens[i] == null) {
                // For entries 5 and 6, the dialog's title is the drawer title and its message is
                // the rendered HTML of the stored about text.
                assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
                assertFalse(texts[i].isEmpty());
                assertEquals(Html.fromHtml(texts[i], 0).toString(), shadowOf(dialog).getMessage().toString());
            }
        }

        View overlay = main.findViewById(R.id.progressbar);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // With no active network, entry 4 must keep the progress overlay hidden, show the
        // not_connected snackbar and start no BackgroundUpdate.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App.drawer(main, 4);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(main.getString(R.string.not_connected),
                ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        assertTrue(App.runStartedServices().stream().noneMatch(s -> s instanceof BackgroundUpdate));
    }

    /**
     * Registers a fake activity named `<package>.View` that handles VIEW intents for one URI
     * scheme. That lets the package manager resolve links to the package.
     */
    private void install(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void socialLinksOpenTheAppOrTheWebPage() throws Exception {
        MainActivity main = App.launch();
        // From here on, starting an activity no installed app can handle fails, so a browser for
        // http and https is installed first.
        shadowOf(app).checkActivities(true);
        install("org.browser", "https");
        install("org.browser", "http");
        int[] buttons = {R.id.btn_facebook, R.id.btn_youtube, R.id.btn_telegram, R.id.btn_twitter, R.id.btn_insta, R.id.kurdishDeveloper};
        String[] web = {"https://www.facebook.com/example.author/", "https://www.youtube.com/user/10000001",
                "https://telegram.me/exampleauthor", "https://twitter.com/exampleauthor",
                "http://instagram.com/example_author", "https://www.facebook.com/example.developer/"};
        String[] own = {"fb://page/100000000000001", web[1], web[2], "twitter://user?user_id=1000000002",
                "http://instagram.com/_u/example_author", "fb://page/100000000000002"};
        String[] packages = {null, "com.google.android.youtube", "org.telegram.messenger", null, "com.instagram.android", null};
        // Pass 0 has only the browser, so every button opens its web address with no package set.
        // The end of pass 0 installs the apps. In pass 1 each button must use its own link, with a
        // package only for the YouTube, Telegram and Instagram buttons.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < buttons.length; i++) {
                main.findViewById(buttons[i]).performClick();
                Intent view = App.nextStarted();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(pass == 0 ? web[i] : own[i], view.getDataString());
                assertEquals(pass == 0 ? null : packages[i], view.getPackage());
            }
            // The Facebook and Twitter apps are reached through their own schemes, so they are
            // installed for "fb" and "twitter".
            install("com.facebook.katana", "fb");
            install("com.twitter.android", "twitter");
            for (int i = 1; i < 5; i++) {
                if (packages[i] != null) {
                    install(packages[i], web[i].substring(0, web[i].indexOf(':')));
                }
            }
        }
    }

    @Test
    public void permissionPromptAsksAndRefusalShowsSettingsSnackbar() throws Exception {
        MainActivity main = App.launch();
        // Launching shows the permission prompt at once.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Button b1 closes the prompt and asks for both permissions with request code 100.
        prompt.findViewById(R.id.b1).performClick();
        assertFalse(prompt.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        assertArrayEquals(both, request.requestedPermissions);

        // One of the two permissions was refused, so a snackbar with alert_msg3 appears. Its
        // action opens this app's settings page.
        main.onRequestPermissionsResult(100, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.alert_msg3), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
        main.findViewById(R.id.snackbar_action).performClick();
        Intent settings = App.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // With only the storage permission granted, resuming shows a new prompt because the
        // phone-state permission is still missing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        resume(main);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotEquals(prompt, again);
        assertTrue(again.isShowing());
        // With a rationale now due for the phone-state permission, tapping b1 again ends in the
        // same alert_msg3 snackbar.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        again.findViewById(R.id.b1).performClick();
        assertEquals(main.getString(R.string.alert_msg3), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());

        // Once both permissions are granted, resuming adds no new dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        resume(main);
        assertEquals(again, ShadowDialog.getLatestDialog());
    }

    /**
     * Pausing and then resuming the activity reruns its onResume logic, where the permission
     * prompt is shown.
     */
    private static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }
}
