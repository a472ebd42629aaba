/*
 * Robolectric tests for sound playback through PlayService. Sounds are started from a category
 * list, a home row, the downloads folder, the notification buttons and the main screen's player
 * bar. The tests also cover sharing, downloading, favourites, audio focus and when leaving a
 * screen stops the service. Setup makes every media player report a 60-second sound with a 100 ms
 * preparation delay, records each data source in `played` and each player in `players`, fills the
 * content and launches MainActivity. Services do not run by themselves here: `startPlayService`
 * must be called after each screen that starts PlayService, feeding every start intent to one
 * service instance. `until` moves the clock forward while polling, so delayed preparation and
 * progress ticks actually happen.
 */
package kdev.drabdulwahid;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import kdev.drabdulwahid.act.LocalActivity;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.services.PlayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sound playback from the category list, the downloads screen, the notification and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlaybackTest extends App {
    /**
     * Sound addresses are this base plus the id and ".mp3", for example 404 gives
     * ".../sounds/404.mp3".
     */
    private static final String URL = "https://content-host.example/sounds/";
    /**
     * Titles of sounds 404 and 403, and the title of category 3, which holds both.
     */
    private static final String T404 = "خواردنی ڕەمەزان", T403 = "خۆپاراستن لە زستاندا", CAT3 = "وتارە دەنگییەکان";
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Every data source set on any player, in order. `waitPlays` and `assertPlayed` compare
     * against it.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Every player created, in order. `last()` is the one in use now.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * One controller, created on the first PlayService start intent and reused for all later ones,
     * like a single running service.
     */
    private ServiceController<PlayService> service;
    private MainActivity main;

    /** A fresh process whose database the drawer's content update has filled; then the app is started again. */
    @Before
    public void launchWithContent() throws Exception {
        // Each sound reports 60000 ms (shown as "1:00") and takes 100 ms to prepare. That delay is
        // why the waits must advance the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 100);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        App.updateContent();
        main = App.launch();
    }

    @Test
    public void categoryPlaysItsSoundsWithControlsSeekAndTicks() {
        SoundActivity sound = openCategory();
        assertNotNull(sound.getSupportActionBar());
        RecyclerView list = sound.findViewById(R.id.sound_recycler);
        // Each row yields its title and a number. Sound 404 comes first and 403 second.
        assertEquals(Arrays.asList(T404, "١", T403, "٢"), App.texts(list));
        list.getChildAt(0).performClick();
        waitPlays(1);
        assertPlayed(404);
        // After a sound starts, both the collapsed player bar and the expanded player show the
        // sound's title and category.
        assertEquals(Arrays.asList(T404, CAT3, T404, CAT3), Arrays.asList(text(sound, R.id.title_player),
                text(sound, R.id.title_player_category), text(sound, R.id.main_title), text(sound, R.id.main_category_title)));

        // The player panel is expanded so the seek bar and time labels are laid out and updated.
        expand(sound);
        SeekBar seek = sound.findViewById(R.id.my_seek);
        until("a progress tick", () -> seek.getProgress() > 0);
        assertEquals("1:00", text(sound, R.id.total_state));
        // `setProgress` does not report a user change, so the listener is called with fromUser
        // true to make the player seek to 30000 ms.
        seek.setProgress(30000);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        Waits.until("the seek", () -> last().getCurrentPosition() >= 30000);
        // "0:3" accepts any time from 0:30 to 0:39, because ticks keep advancing while the test
        // polls.
        until("a tick after the seek", () -> text(sound, R.id.current_state).startsWith("0:3"));

        // The play button pauses a playing sound, and its icon changes to ic_play_sel.
        sound.findViewById(R.id.btnPlay).performClick();
        Waits.until("the play icon", () -> icon(sound, R.id.btnPlay) == R.drawable.ic_play_sel);
        assertFalse(last().isPlaying());
        sound.findViewById(R.id.play_article).performClick();
        waitPlaying(true);

        int count = 1;
        // The category holds two sounds. From 404: next gives 403, previous 404, next_article 403,
        // and next wraps to 404. That makes five sounds in all.
        for (int id : new int[]{R.id.btnNext, R.id.btnPrevious, R.id.next_article, R.id.btnNext}) {
            sound.findViewById(id).performClick();
            waitPlays(++count);
        }
        assertPlayed(404, 403, 404, 403, 404);
        assertEquals(T404, text(sound, R.id.main_title));
    }

    @Test
    public void homeSoundRowStartsItsSoundAtOnce() {
        RecyclerView row = main.findViewById(R.id.choosed_sound_recycler);
        // Row child 1 is sound 403. It must start playing as soon as the service gets its intent,
        // with no tap in the list.
        row.getChildAt(1).performClick();
        SoundActivity sound = App.open(main, SoundActivity.class);
        startPlayService();
        waitPlays(1);
        assertPlayed(403);
        assertEquals(T403 + " " + CAT3, text(sound, R.id.title_player) + " " + text(sound, R.id.title_player_category));
    }

    @Test
    public void downloadedSoundsPlayAsLocalFilesAndStepThroughTheList() throws Exception {
        // One file at the root of the downloads folder and one in a subfolder named after the
        // category, with spaces replaced by hyphens.
        File[] files = {new File(folder(), "first_talk.mp3"), new File(folder(), CAT3.replace(" ", "-") + "/second_talk.mp3")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        App.drawer(main, 0);
        LocalActivity local = App.open(main, LocalActivity.class);
        startPlayService();
        RecyclerView list = local.findViewById(R.id.sound_recycler);
        List<String> titles = App.texts(list);
        // Two rows, each yielding two texts. Titles are the file names with underscores as spaces
        // and without the extension.
        assertEquals(4, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("first talk", "second talk")));

        list.getChildAt(0).performClick();
        waitPlays(1);
        // The row order is not fixed, so the expected file is chosen from the first title.
        String first = titles.get(0);
        File firstFile = files[first.equals("first talk") ? 0 : 1];
        assertEquals(DataSource.toDataSource(firstFile.getPath()), played.get(played.size() - 1));
        // Downloaded sounds show the dabzaneraw string as their category.
        assertEquals(first + " " + local.getString(R.string.dabzaneraw), text(local, R.id.title_player) + " " + text(local, R.id.title_player_category));
        // Each row takes two entries in `titles`, so the second row's title is at index 2.
        local.findViewById(R.id.btnNext).performClick();
        waitPlays(2);
        assertEquals(titles.get(2), text(local, R.id.title_player));
        // Previous from the second row goes to the first, and previous from the first wraps back
        // to the last row.
        local.findViewById(R.id.previous_article).performClick();
        waitPlays(3);
        local.findViewById(R.id.previous_article).performClick();
        waitPlays(4);
        assertEquals(titles.get(2), text(local, R.id.title_player));
    }

    @Test
    public void shareAndDownloadFromThePlayer() throws Exception {
        SoundActivity sound = playFirstOfCategory();
        sound.findViewById(R.id.btnShare).performClick();
        // Share opens a chooser titled with the share string. Its text is the title, a newline and
        // the sound's address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(T404 + "\n" + URL + "404.mp3", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        // Without the permissions, download shows alert_msg3, requests permissions with code 100
        // and queues nothing.
        sound.findViewById(R.id.btnDownload).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.alert_msg3)));
        assertEquals(100, shadowOf(sound).getLastRequestedPermission().requestCode);
        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        // Both permissions are granted and the system downloads provider package is installed
        // before the second download attempt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(provider);
        sound.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The file goes to the downloads folder, in the category's folder (spaces as hyphens),
        // with the title's spaces as underscores.
        File target = new File(folder(), CAT3.replace(" ", "-") + "/" + T404.replace(" ", "_") + ".mp3");
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(URL + "404.mp3", shadowOf(request).getUri().toString());
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.downloading)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.previously_downloaded)));

        // Once the target file exists, download only shows previously_downloaded and queues no
        // second request.
        target.getParentFile().mkdirs();
        target.createNewFile();
        sound.findViewById(R.id.btnDownload).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.previously_downloaded)));
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void notificationButtonsReachTheService() throws Exception {
        playFirstOfCategory();
        // The same play button pauses and then resumes playback.
        tapNotification(R.id.btnPlay);
        waitPlaying(false);
        tapNotification(R.id.btnPlay);
        waitPlaying(true);
        // as on the player screen, next moves down the list and previous back up
        tapNotification(R.id.btnNext);
        waitPlays(2);
        tapNotification(R.id.btnPrevious);
        waitPlays(3);
        assertPlayed(404, 403, 404);

        // The favourite button marks the playing sound, 404.
        tapNotification(R.id.btnFav);
        Waits.until("the favourite", () -> PlaylistManager.getDatabase().isFavorite(404));
        tapNotification(R.id.btnShare);
        Intent[] chooser = new Intent[1];
        // The one-slot array keeps the chooser across polls. Once it is found, the `||` stops
        // further `getNextStartedActivity` calls, which would consume intents.
        Waits.until("the share chooser", () -> chooser[0] != null || (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // Close must make the service stop itself and leave the player paused.
        tapNotification(R.id.close);
        Waits.until("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
        assertFalse(last().isPlaying());
    }

    @Test
    public void itemPopupTogglesFavouriteShownInFavouritesList() {
        SoundActivity sound = openCategory();
        RecyclerView list = sound.findViewById(R.id.sound_recycler);
        // A long press opens a popup whose fav entry toggles the favourite. Its label reads
        // add_fav or remove_fav depending on the current state.
        list.getChildAt(1).performLongClick();
        TextView fav = ShadowDialog.getLatestDialog().findViewById(R.id.fav);
        assertEquals(app.getString(R.string.add_fav), fav.getText().toString());
        fav.performClick();
        assertTrue(PlaylistManager.getDatabase().isFavorite(403));

        // The favourites dialog shows the sound's title and its category.
        assertTrue(favourites().containsAll(Arrays.asList(T403, CAT3)));

        list.getChildAt(1).performLongClick();
        fav = ShadowDialog.getLatestDialog().findViewById(R.id.fav);
        assertEquals(app.getString(R.string.remove_fav), fav.getText().toString());
        fav.performClick();
        assertFalse(PlaylistManager.getDatabase().isFavorite(403));
        // With no favourites left, the dialog shows the no_result text.
        assertTrue(favourites().contains(app.getString(R.string.no_result)));
    }

    @Test
    public void mainScreenPlayerBarFollowsPlayback() {
        View bar = main.findViewById(R.id.active_player), social = main.findViewById(R.id.social);
        // With nothing playing, the equalizer view opens the downloads screen.
        main.findViewById(R.id.equalizer_view).performClick();
        App.open(main, LocalActivity.class);

        SoundActivity sound = playFirstOfCategory();
        // While a sound plays, the player bar replaces the social menu.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, social.getVisibility());
        main.findViewById(R.id.equalizer_view).performClick();
        SoundActivity opened = App.open(main, SoundActivity.class);
        Waits.until("the playing sound", () -> text(opened, R.id.title_player).equals(T404));
        // The equalizer now reopens SoundActivity for the playing sound's category. The expected
        // value joins the title in "_1" with the id 3 in "_2".
        assertEquals(CAT3 + 3, opened.getIntent().getStringExtra("_1") + opened.getIntent().getIntExtra("_2", 0));

        // Pausing brings the social menu back and hides the bar.
        sound.findViewById(R.id.btnPlay).performClick();
        waitPlaying(false);
        Waits.until("the social menu", () -> social.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void leavingThePlayerStopsTheServiceOnlyWhenNothingPlaysAndTheSettingAllows() {
        // the setting is off by default: leaving an idle screen keeps the service
        ActivityController<LocalActivity> idle = open(LocalActivity.class);
        // The screen's start intent has to reach the service; otherwise there is nothing to stop.
        startPlayService();
        idle.destroy();

        PreferenceStore.getPreferences(app).edit().putBoolean("_18", true).apply(); // the user turns it on
        ActivityController<SoundActivity> sound = open(SoundActivity.class);
        ((RecyclerView) sound.get().findViewById(R.id.sound_recycler)).getChildAt(0).performClick();
        waitPlays(1);
        sound.destroy();
        // The sound is still playing, so destroying its screen does not stop the service even with
        // the setting on.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // a later screen learns from the service that the sound plays; paused, leaving stops the service
        ActivityController<LocalActivity> local = open(LocalActivity.class);
        Waits.until("the playing sound", () -> text(local.get(), R.id.title_player).equals(T404));
        local.get().findViewById(R.id.btnPlay).performClick();
        Waits.until("the play icon", () -> icon(local.get(), R.id.btnPlay) == R.drawable.ic_play_sel);
        local.destroy();
        Waits.until("the service to stop", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void focusLossAndNoisePausePlayback() {
        SoundActivity sound = playFirstOfCategory();
        // The listener from the last audio-focus request is the one the playing service
        // registered.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        // A transient loss pauses playback, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(last().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(last().isPlaying());
        // A loss where ducking is allowed lowers the volume to 0.3, and gain restores 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.3f, shadowOf(last()).getLeftVolume(), 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(last()).getLeftVolume(), 0);
        // The noisy broadcast (for example headphones unplugged) pauses playback. `idleFor(0)`
        // delivers it on the main looper.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idleFor(0);
        assertFalse(last().isPlaying());
        Waits.until("the play icon", () -> icon(sound, R.id.btnPlay) == R.drawable.ic_play_sel);
        sound.findViewById(R.id.btnPlay).performClick();
        waitPlaying(true);
    }

    // ---- helpers

    private SoundActivity openCategory() {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).findViewWithTag(1).performClick();
        // Runs the pending tab switch, so the category page and its recycler exist before the tap.
        idleFor(0);
        ((RecyclerView) App.pageAt(main.findViewById(R.id.main_pager)).findViewById(R.id.category_recycler)).getChildAt(0).performClick();
        SoundActivity sound = App.open(main, SoundActivity.class);
        startPlayService();
        return sound;
    }

    private SoundActivity playFirstOfCategory() {
        SoundActivity sound = openCategory();
        ((RecyclerView) sound.findViewById(R.id.sound_recycler)).getChildAt(0).performClick();
        waitPlays(1);
        return sound;
    }

    private List<String> favourites() {
        App.drawer(main, 1);
        return App.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // The same extras a category tap passes: the category title in "_1" and its id 3 in "_2".
        Intent intent = new Intent(main, type).putExtra("_1", CAT3).putExtra("_2", 3);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts PlayService as the platform would: one instance that gets every start intent. */
    private void startPlayService() {
        Intent intent;
        // Drains every started service intent. Only PlayService intents are acted on; the others
        // are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PlayService.class.getName().equals(intent.getComponent().getClassName())) {
                // The first PlayService intent creates the service, and each intent, the first
                // included, is then delivered as a start command.
                if (service == null) {
                    service = Robolectric.buildService(PlayService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private Notification notification() {
        // The player notification is posted with id 145.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(145);
    }

    private void tapNotification(int button) {
        // Inflates the notification's expanded layout and clicks a button. The click fires
        // whatever the service attached to that view.
        notification().bigContentView.apply(app, null).findViewById(button).performClick();
        idleFor(0);
    }

    private void expand(SoundActivity sound) {
        SlidingUpPanelLayout panel = sound.findViewById(R.id.sliding_layout1);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // Each poll advances the clock by 16 ms and draws a frame, so the panel's slide animation
        // can progress to EXPANDED.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Waits.until("the expanded player", () -> {
            idleFor(16);
            sound.getWindow().getDecorView().draw(new Canvas(frame));
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        });
    }

    private void waitPlaying(boolean playing) {
        until(playing ? "playback" : "pause", () -> last().isPlaying() == playing);
    }

    /** Waits until the count-th sound plays. */
    private void waitPlays(int count) {
        // Both conditions are needed. The new source is recorded as soon as it is set, but
        // playback only starts after the 100 ms preparation.
        until("sound " + count, () -> played.size() == count && last().isPlaying());
    }

    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    private void assertPlayed(int... ids) {
        List<DataSource> expected = new ArrayList<>();
        for (int id : ids) {
            // Expected sources in the order played, built with the same address rule as the
            // players use.
            expected.add(DataSource.toDataSource(URL + id + ".mp3"));
        }
        assertEquals(expected, played);
    }

    /** The downloads folder: PlaylistActions saves into it and LocalActivity lists it. */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "SampleApp");
    }

    /** Waits.until, with the clock running on so that delayed work (preparing, ticks) happens. */
    private static void until(String what, BooleanSupplier condition) {
        // The clock advances 100 ms on every poll, matching the preparation delay, so each wait
        // lets delayed work run.
        Waits.until(what, () -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Identifies the icon by the drawable resource it was created from, such as ic_play_sel.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
