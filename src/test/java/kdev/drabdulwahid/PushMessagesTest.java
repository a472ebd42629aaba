/*
 * Tests for incoming push data messages: each message is handed straight to a new
 * MyMessageService, and the test checks what it leaves behind. That covers the saved message list,
 * posted notifications and their tap intents, the dialog MainActivity offers for a note, the open
 * count recorded by BackendServer, the update notification and the device registration after a
 * token refresh. `push` builds the data map and `shown` finds a posted notification by its text.
 * Both share the application and NotificationManager fields. Services started along the way do not
 * run by themselves; each test runs them through `App.runStartedServices`.
 */
package kdev.drabdulwahid;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.services.BackgroundTask;
import kdev.drabdulwahid.services.MyMessageService;
import kdev.drabdulwahid.services.MyNotificationService;
import kdev.drabdulwahid.services.UpdateApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends App {
    /**
     * The application and its notification manager, shared by the helpers and all tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void knowNotificationSound() throws Exception {
        // Gives the shadow media player information about the notification sound resource: a 400
        // ms duration and no preparation delay. Without it the player has no info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.s),
                new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /** Delivers a data message to the app's service as Firebase's push service would. */
    private void push(String noteId, String title, String type, String url, String version) {
        // Every key is set even when its value is null or empty, as the note test relies on a null
        // "type".
        Map<String, String> data = new HashMap<>();
        data.put("note_id", noteId);
        data.put("title", title);
        data.put("type", type);
        data.put("url", url);
        data.put("version", version);
        // Each push uses a newly created service instance, so no state is carried in the service
        // object between pushes.
        Robolectric.buildService(MyMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Returns the first posted notification whose content text equals `text`, or null.
     * `String.valueOf` turns a missing text into "null" instead of throwing.
     */
    private Notification shown(String text) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void messageIsListedNotifiedWithSoundAndOpensMainActivity() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player created, so the last one can be taken to be the notification sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        push("1", "یەکەم", "0", "", "12");
        push("2", "دووەم", "0", "", "12");
        // Repeats the second message to check that a duplicate adds nothing to the list.
        push("2", "دووەم", "0", "", "12");

        // Titles are stored newest first, each followed by "###". After pushes 1, 2, 2 the value
        // holds two titles, not three.
        assertEquals("دووەم###یەکەم###", PreferenceStore.getPreferences(app).getString("payamakan", null));
        Notification n = shown("دووەم");
        // The notification must be posted on a channel that actually exists.
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        // The newest player must have started, meaning the sound played.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        // Tapping the older notification must open MainActivity with that message's note_id, title
        // (as "message") and type.
        PendingIntent tap = shown("یەکەم").contentIntent;
        tap.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("note_id"));
        assertEquals("یەکەم", opened.getStringExtra("message"));
        assertEquals("0", opened.getStringExtra("type"));
    }

    @Test
    public void noteOffersItsPageByTypeAndQueuesOpenJob() throws Exception {
        // The note-open job reports to the backend, so the server must be running.
        BackendServer.start();
        // Each pair is {type, url}. The type also builds the note id ("n" + type) and the title,
        // so the null entry yields "nnull".
        String[][] notes = {{"1", ""}, {"2", "https://www.youtube.com/watch?v=abc"}, {"3", ""}, {null, ""}};
        for (String[] note : notes) {
            String title = "پەیام " + note[0];
            push("n" + note[0], title, note[0], note[1], "12");
            shown(title).contentIntent.send();
            // The tap is expected to start MainActivity. That instance is used to catch the view
            // intent later.
            MainActivity main = App.open(null, MainActivity.class);
            // Runs the services queued by the tap, including the job that reports the open.
            App.runStartedServices();
            // Exactly one open recorded for this note. A second count would mean the job ran
            // twice.
            Waits.until("the note's open job", () -> BackendServer.getNoteOpens("n" + note[0]) == 1);

            AlertDialog offer = null;
            // The offer dialog is found by its message being the note's title. If several match,
            // the loop keeps the last one.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    offer = (AlertDialog) d;
                }
            }
            // Only types "1" and "2" offer a page. Type "3" and a missing type must show no such
            // dialog.
            if (!"1".equals(note[0]) && !"2".equals(note[0])) {
                assertNull(offer);
                continue;
            }
            // The positive button starts the view intent, and the looper runs so it is actually
            // sent.
            offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Type 1 always opens a fixed live-page address, while type 2 opens the url carried by
            // the note.
            assertEquals(note[0].equals("1") ? "http://lectures.example/mobileapp/live.php" : note[1], view.getDataString());
        }
    }

    @Test
    public void newVersionNotificationOpensStorePage() throws Exception {
        // Version "13" differs from the "12" used in the other pushes, and here the test expects
        // the update notification with id 10.
        push("5", "وەشانی نوێ", "0", "", "13");

        Notification update = shadowOf(manager).getNotification(10);
        PendingIntent tap = update.contentIntent;
        // The tap intent targets the UpdateApp service, not an activity.
        assertEquals(UpdateApp.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        tap.send();
        // Runs the service the tap started. It must be the first one started.
        UpdateApp service = (UpdateApp) App.runStartedServices().get(0);

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // After sending the store intent, the service must stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tokenRefreshRegistersDevice() throws Exception {
        BackendServer.start();
        SharedPreferences prefs = PreferenceStore.getPreferences(app);
        // The flag starts as true so the test can watch it change during the refresh.
        prefs.edit().putBoolean("_15", true).apply();
        List<Boolean> registered = new ArrayList<>();
        // Records every value written to "_15", in order.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (p, key) -> {
            if ("_15".equals(key)) {
                registered.add(p.getBoolean(key, false));
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(watch);

        // Fetching the token is expected to queue MyNotificationService and then BackgroundTask.
        String token = FirebaseInstanceId.getInstance().getToken();
        List<?> started = App.runStartedServices();
        assertTrue(started.get(0) instanceof MyNotificationService);
        // MyNotificationService saves the token under "_16".
        assertEquals(token, prefs.getString("_16", null));

        assertTrue(started.get(1) instanceof BackgroundTask);
        // BackgroundTask registers the token with the backend.
        Waits.until("the device's registration", () -> BackendServer.getRegisteredTokens().contains(token));
        Waits.until("the registered flag", () -> registered.size() == 2);
        // The flag is first cleared and then set again once registration succeeds: [false, true].
        assertEquals("[false, true]", registered.toString());
        prefs.unregisterOnSharedPreferenceChangeListener(watch);
    }
}
