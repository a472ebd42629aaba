/*
 * Plays one audio track at a time in a foreground service and takes its commands as Intents posted
 * on the EventBus, choosing a branch by each Intent's action string. Loading a track builds a
 * Track from a bundle or intent, releases the old MediaPlayer and prepares a new one. That happens
 * either asynchronously from a URL looked up in the database, or synchronously from the track's
 * own URL. State changes go through setPlaybackState, which posts PlayerState, PlayerProgress or
 * IntentHolder events and, for all states but the info request, rebuilds the ongoing notification.
 * That notification's buttons broadcast to CommandBroadcaster. Audio focus callbacks, a
 * becoming-noisy receiver and a call-state listener react to outside events, and the static
 * playing and alive flags expose state to other classes.
 */
package kdev.drabdulwahid.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.helper.CommandBroadcaster;
import kdev.drabdulwahid.helper.PlaylistActions;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.TimeFormatter;
import kdev.drabdulwahid.model.intent.IntentHolder;
import kdev.drabdulwahid.model.query.PlayerProgress;
import kdev.drabdulwahid.model.query.PlayerState;
import kdev.drabdulwahid.model.query.Track;
import kdev.drabdulwahid.model.query.TrackInfo;
import kdev.drabdulwahid.services.analytics.AudioFocusCallback;
import kdev.drabdulwahid.services.analytics.AudioFocusHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every MediaPlayer listener it needs, so configurePlayer can register this one
 * instance on each new player, and AudioFocusCallback, so the AudioFocusHelper made in onCreate
 * reports focus changes back here.
 */
public class PlayService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        AudioFocusCallback {
    /**
     * Static so other classes can read it without binding, since onBind returns null; it is set
     * true by the start command and the auto-play prepare, false by the other prepare path, and
     * overwritten by the playingMode command.
     */
    public static boolean playing;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean alive;


    private AudioFocusHelper audioFocus;
    private Track track;
    /**
     * Assigned only on the auto-play prepare path, from the database, and sent out as the data
     * extra of the info reply.
     */
    private String currentPath;
    private MediaPlayer mediaPlayer;
    private NotificationManager notificationManager;

    /**
     * Copied from the load bundle and reported in TrackInfo events; which prepare path runs is
     * decided instead by track.isAutoPlay().
     */
    private boolean autoPlay;
    /**
     * Set by a skip while MainActivity is in the foreground and consumed once by updateTrack,
     * which clears it after posting the new track.
     */
    private boolean notifyPending;
    /**
     * Gate for scheduleProgressUpdate; turned on and off only by the progressOn and progressOff
     * commands.
     */
    private boolean progressUpdates;
    /**
     * Pseudo-state: setPlaybackState answers it with an info event and, unlike the real states,
     * does not rebuild the notification.
     */
    public final int infoStateCode = 6;
    /**
     * Carried in the PlayerState event sent when a track becomes prepared.
     */
    private boolean serviceReady = false;
    /**
     * Created with the looper of the thread that constructs the service, the main thread, so the
     * progress ticker runs there even though commands arrive on a background thread.
     */
    private Handler handler = new Handler();
    // playback states: 1 idle, 2 preparing, 3 prepared, 4 paused, 5 playing, 6 info request
    private int playbackState = 1;


    /**
     * The same id is used by startForeground and by later notify calls, so each rebuilt
     * notification replaces the foreground one.
     */
    int notificationId = 145;
    /**
     * Also shown as the notification's content text; before Android 8.0
     * startForegroundNotification empties it.
     */
    String channelId = "dr_play_service";
    /**
     * The first notification is built in onCreate and shown by startForeground, so only later
     * builds are posted through notify.
     */
    private boolean firstNotification = true;

    /**
     * Pauses on becoming-noisy, for example when headphones are unplugged, through pause() so the
     * paused state reaches the screens and the notification.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        // Runs on the main thread; pause() still does nothing unless canPlay is set.
        @Override
        public void onReceive(Context context, Intent intent) {

            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                pause();
            }
        }
    };
    /**
     * Posts one progress event per tick, in milliseconds plus formatted text, and reposts itself
     * about once a second while progress updates are on.
     */
    private Runnable progressTicker = new Runnable() {
        public void run() {
            // With no player the chain ends here without rescheduling; it restarts only through
            // scheduleProgressUpdate.
            if (mediaPlayer == null) return;

            try {
                // A paused player posts nothing, but the ticker keeps rescheduling, so updates
                // resume as soon as playback does.
                if (mediaPlayer.isPlaying()) EventBus.getDefault().post(new PlayerProgress()
                        .setPosition(mediaPlayer.getCurrentPosition())
                        .setDuration(mediaPlayer.getDuration())
                        .setPositionText(TimeFormatter.formatDuration(mediaPlayer.getCurrentPosition()))
                        .setDurationText(TimeFormatter.formatDuration(mediaPlayer.getDuration())));

                // Rescheduling sits inside the try, so an exception from the player, for instance
                // after it was released, ends the chain.
                scheduleProgressUpdate();
            } catch (Exception ignore) {
            }
        }
    };


    /**
     * The framework creates services through a public no-argument constructor.
     */
    public PlayService() {

    }

    /**
     * Handles only the start action; every other command reaches the service through
     * getActionCommand. START_STICKY lets the system restart the service, which can deliver a null
     * intent, hence the check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return START_STICKY;

            if (action.equalsIgnoreCase(PlaylistManager.actions().start)) {
                listenPhoneState();
                // A null title falls back to the app name; since onCreate has already built the
                // first notification, this one is posted through notify.
                buildNotification(null);
                serviceReady = true;
            }
        }

        return START_STICKY;
    }

    /**
     * Gates resume and pause. It is false while a player is being prepared, true after a
     * synchronous prepare or a successful start in onPrepared.
     */
    private boolean canPlay = false;

    /**
     * Receives Intents posted on the EventBus, on a background thread when posted from the main
     * thread, ahead of subscribers with lower priority. Actions compare case-insensitively and the
     * first matching branch wins. Branches that touch widgets are posted to the main looper.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, priority = 2)
    public void getActionCommand(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            // An intent without an action is handled like close.
            shutdown();
            return;
        }

        if (action.equalsIgnoreCase(PlaylistManager.actions().start)) {
            listenPhoneState();
            buildNotification(null);
            serviceReady = true;
            // Unlike the same action in onStartCommand, this path also marks the service as
            // playing.
            PlayService.playing = true;
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().close))
            shutdown();
        else if (action.equalsIgnoreCase(PlaylistManager.actions().load)) {
            // The bundle holds the track fields; restoreState ignores a null bundle.
            Bundle b = intent.getBundleExtra(PlaylistManager.extras().bundle);
            restoreState(b);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().playingMode))
            playing = intent.getBooleanExtra(PlaylistManager.extras().autoPlay, true);
        else if (action.equalsIgnoreCase(PlaylistManager.actions().currentTrack)) {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                // The current track is reported only while audio is actually playing. The -1 is
                // passed as TrackInfo's second argument.
                TrackInfo o = new TrackInfo(autoPlay, -1, track.getId(), track.getTitle(), track.getSubtitle());
                EventBus.getDefault().post(o);
            }
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().playback)) {
            // A missing command extra reads as -1 and is ignored, as is any value outside 10 to
            // 12, which the switch does not match.
            int command = intent.getIntExtra(PlaylistManager.extras().command, -1);
            if (command == -1) return;
            // commands: 10 resume, 11 pause, 12 release
            switch (command) {
                case 10:
                    resume();
                    break;
                case 11:
                    pause();
                    break;
                case 12:
                    releasePlayer();
                    break;
            }
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().skip)) {
            int command = intent.getIntExtra(PlaylistManager.extras().command, -1);
            if (command == -1) return;

            // 13 means previous, anything else next
            if (command == 13)
                playPrevious(intent);
            else
                playNext(intent);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().info))
            setPlaybackState(infoStateCode);
        else if (action.equalsIgnoreCase(PlaylistManager.actions().progressOn)) {
            progressUpdates = true;
            // The first tick comes about one second later.
            scheduleProgressUpdate();
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().progressOff)) {
            progressUpdates = false;
            if (null != progressTicker)
                handler.removeCallbacks(this.progressTicker);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().release))
            releasePlayer();
        else if (action.equalsIgnoreCase(PlaylistManager.actions().seek)) {
            // Position in milliseconds; a missing extra seeks to 0.
            int position = intent.getIntExtra(PlaylistManager.extras().data, 0);
            seekTo(position);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().toggle)) {
            // Does nothing without a player; both pause and resume still require canPlay.
            if (mediaPlayer != null)
                if (mediaPlayer.isPlaying())
                    pause();
                else
                    resume();
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().previous)) {
            // Previous and next need a current track, because finding the neighbour reads its id.
            if (track != null)
                playPrevious(intent);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().next)) {
            if (track != null)
                playNext(intent);
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().favorite)) {
            // Id -1 is what updateTrack stores when the intent carried no id, so only tracks with
            // a real id can be favorited or shared.
            if (track == null || track.getId() == -1) return;

            PlaylistManager.init(getApplicationContext());
            PlaylistManager.getDatabaseHelper(true).setFavorite(track.getId(), true);
            // Toast needs a looper thread and this subscriber runs on a background one, so the
            // work is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // CLOSE_SYSTEM_DIALOGS collapses the notification shade so the toast is
                    // visible.
                    Intent i = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    getApplicationContext().sendBroadcast(i);
                    Toast.makeText(getApplicationContext(), getString(R.string.added_to_fav), Toast.LENGTH_LONG).show();
                }
            });
        } else if (action.equalsIgnoreCase(PlaylistManager.actions().share)) {
            if (track == null || track.getId() == -1) return;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    getApplicationContext().sendBroadcast(i);
                    // The track is read when the runnable runs, so a track change in the meantime
                    // shares the newer track.
                    PlaylistActions.share(getApplicationContext(), track.getId(), track.getTitle(), false);
                }
            });
        }
    }

    /**
     * Leaves the foreground first, because deleting the channel of a foreground service throws,
     * then removes the channel, so the notification does not remain once the service is gone.
     */
    private void shutdown() {
        stopForeground(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.deleteNotificationChannel("dr_play_service");
        }
        releasePlayer();
        stopSelf();
    }

    /**
     * Set while the phone rings or is off-hook, if a player exists, and cleared when the call
     * state returns to idle.
     */
    private boolean callActive;

    // The registered call listener; a new start replaces it and onDestroy removes it.
    private PhoneStateListener phoneListener;

    private void listenPhoneState() {
        TelephonyManager t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE detaches the old listener before the new one is attached, so repeated start
        // commands do not stack listeners.
        if (phoneListener != null) t.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook are treated alike: both count as an active call.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (null != mediaPlayer) callActive = true;
                        break;

                    // Only an idle state that ends an active call clears the flag.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (null != mediaPlayer && callActive)
                            callActive = false;
                        break;
                }
            }
        };

        assert t != null;
        t.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * From Android 8.0 a notification must belong to an existing channel, so the low-importance,
     * silent, badge-free channel is created before startForeground; creating it again with the
     * same id does not duplicate it.
     */
    private void startForegroundNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "Background Service", importance);

            mChannel.setShowBadge(false);
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(mChannel);

        } else channelId = ""; // not need for pre 8.0

        // Must run soon after the service starts, so onCreate calls it first.
        startForeground(notificationId, notification);// Attach notification to the foreground service
    }


    /**
     * Builds the notification with the builder, then swaps in custom collapsed and expanded
     * layouts whose buttons are bound by bindPendingIntents. The play button icon follows
     * playbackState. The notification is returned, and also posted on every call after the first.
     */
    private Notification buildNotification(String title) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_notification)

                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(channelId).setPriority(Notification.PRIORITY_LOW).setSound(null).setOngoing(true)
                .setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name1) : title);

        // Notification categories exist only from Android 5.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setCategory(Notification.CATEGORY_SERVICE);

        Notification build = builder.build();

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notifi_normal);
        RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.notifi_expanded);
        bindPendingIntents(contentView);
        bindPendingIntents(bigContentView);

        // Setting the fields after build() makes the custom layouts replace the ones the builder
        // made.
        build.contentView = contentView;
        build.contentView.setTextViewText(R.id.title, TextUtils.isEmpty(title) ? getString(R.string.app_name1) : title);
        build.bigContentView = bigContentView;
        build.bigContentView.setTextViewText(R.id.title, TextUtils.isEmpty(title) ? getString(R.string.app_name1) : title);

        // States 3 and 5 show the pause icon, 4 shows play, the info state asks the player, and
        // idle or preparing keeps the layout's own icon; for example after releasePlayer posts
        // state 1, the icon is not changed.
        if (playbackState == 5 || playbackState == 3) {
            contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_pause_bl);
            bigContentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_pause_bl);
        } else if (playbackState == 4) {
            contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
            bigContentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
        } else if (playbackState == infoStateCode) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) { // show pause
                    contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_pause_bl);
                    bigContentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_pause_bl);
                } else { // show play
                    contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
                    bigContentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
                }
            } else {
                contentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
                bigContentView.setImageViewResource(R.id.btnPlay, R.drawable.ic_playing_bl);
            }
        }

        // Tapping the body opens MainActivity in a fresh task.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        build.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        build.flags |= Notification.FLAG_ONGOING_EVENT;

        // Posting under the same id replaces the current notification instead of adding one.
        if (!firstNotification)
            notificationManager.notify(notificationId, build);
        firstNotification = false;


        return build;
    }

    /**
     * Binds each button of a layout to a broadcast sent to CommandBroadcaster. All use request
     * code 0, but each intent has its own action, so Android keeps them as distinct
     * PendingIntents; FLAG_UPDATE_CURRENT refreshes a matching one rather than creating another.
     */
    private void bindPendingIntents(RemoteViews contentView) {
        // The intents carry no extras; the prefixed action alone tells the buttons apart.
        Intent playIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().playback));
        playIntent.setClass(this, CommandBroadcaster.class);

        Intent previousIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().skipBack));
        previousIntent.setClass(this, CommandBroadcaster.class);

        Intent nextIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().skip));
        nextIntent.setClass(this, CommandBroadcaster.class);

        Intent closeIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().close));
        closeIntent.setClass(this, CommandBroadcaster.class);

        Intent favIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().favorite));
        favIntent.setClass(this, CommandBroadcaster.class);

        Intent shareIntent = new Intent("com.kurdishDev.drabdulwahid.".concat(PlaylistManager.actions().share));
        shareIntent.setClass(this, CommandBroadcaster.class);

        Intent mainActiveIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainActiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_IMMUTABLE stops the notification host from altering the intents.
        PendingIntent playPending = PendingIntent.getBroadcast(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent nextPending = PendingIntent.getBroadcast(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent previousPending = PendingIntent.getBroadcast(this, 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent closePending = PendingIntent.getBroadcast(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent favPending = PendingIntent.getBroadcast(this, 0, favIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent sharePending = PendingIntent.getBroadcast(this, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent openPending = PendingIntent.getActivity(this, 0, mainActiveIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        contentView.setOnClickPendingIntent(R.id.btnPlay, playPending);
        contentView.setOnClickPendingIntent(R.id.btnPrevious, previousPending);
        contentView.setOnClickPendingIntent(R.id.btnNext, nextPending);
        contentView.setOnClickPendingIntent(R.id.close, closePending);
        contentView.setOnClickPendingIntent(R.id.btnFav, favPending);
        contentView.setOnClickPendingIntent(R.id.btnShare, sharePending);
        // Tapping the title opens MainActivity, as tapping the body does.
        contentView.setOnClickPendingIntent(R.id.title, openPending);
    }

    /**
     * Order matters: the notification manager is fetched before any notification is built,
     * foreground starts early, and commands start to arrive only after register.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        alive = true;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The app name is passed as the title of the first notification.
        startForegroundNotification(buildNotification(getString(R.string.app_name1)));

        // From here on the service receives bus commands through getActionCommand.
        EventBus.getDefault().register(this);
        audioFocus = new AudioFocusHelper(getApplicationContext(), this);
        registerNoisyReceiver();
        serviceReady = true;
    }

    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, intentFilter);
    }


    /**
     * Rebuilds the track from a load bundle, then replaces the player. The id value also fills the
     * index, and the bundle's auto-play flag decides which prepare path runs.
     */
    private void restoreState(Bundle b) {
        if (b == null) return;

        autoPlay = b.getBoolean(PlaylistManager.extras().autoPlay);
        // Bundle keys that are missing read as 0, false or null.
        track = new Track()
                .setId(b.getInt(PlaylistManager.extras().id))
                .setIndex(b.getInt(PlaylistManager.extras().id))
                .setAutoPlay(b.getBoolean(PlaylistManager.extras().autoPlay))
                .setUrl(b.getString(PlaylistManager.extras().url))
                .setSubtitle(b.getString(PlaylistManager.extras().subtitle))
                .setTitle(b.getString(PlaylistManager.extras().title));

        releasePlayer();
        preparePlayer();
    }

    /**
     * Replaces the track with one built from a skip intent and restarts the player. It keeps the
     * previous track's auto-play flag, so the prepare path stays the same across skips, and needs
     * a current track to read that flag. An intent without an id yields id -1.
     */
    private void updateTrack(Intent intent) {
        if (intent == null) return;

        boolean autoPlay = track.isAutoPlay();
        track = new Track()
                .setAutoPlay(autoPlay)
                .setId(intent.getIntExtra(PlaylistManager.extras().id, -1))
                .setUrl(intent.getStringExtra(PlaylistManager.extras().url))
                .setSubtitle(intent.getStringExtra(PlaylistManager.extras().subtitle))
                .setTitle(intent.getStringExtra(PlaylistManager.extras().title));

        // Tells the visible main screen which track is now loaded, once per skip.
        if (notifyPending) {
            TrackInfo options = new TrackInfo(this.autoPlay, -1, track.getId(), track.getTitle(), track.getSubtitle());
            EventBus.getDefault().post(options);
            notifyPending = false;
        }

        releasePlayer();
        preparePlayer();
    }


    /**
     * Stops and frees the current player, if any, then posts idle, which also refreshes the
     * notification. Exceptions are swallowed, so callers go on to prepare a new player either way.
     */
    private void releasePlayer() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                setPlaybackState(1);
            }
        } catch (Exception ignore) {
        }
    }

    // this method setup media player object. in order that it can be play or pause
    private void preparePlayer() {
        // canPlay stays false until a prepare path succeeds, so pause and resume are ignored while
        // loading.
        canPlay = false;
        try {
            // Auto-play path: the URL comes from the database by track id rather than from
            // track.getUrl(). The prepare is asynchronous, and onPrepared starts playback.
            if (track.isAutoPlay()) {
                PlayService.playing = true;

                PlaylistManager.init(getApplicationContext());
                currentPath = PlaylistManager.getDatabase().getSoundUrl(track.getId());
                Log.e("", currentPath);

                // Records the sound's category in SoundActivity's static field before loading.
                loadSoundInfo(track.getId());

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(currentPath);
                configurePlayer();
                mediaPlayer.prepareAsync();
                // State 2 is posted only after prepareAsync was accepted, so a failing data source
                // skips straight to the idle state in the catch.
                setPlaybackState(2);
            } else {
                // Manual path: the player is prepared synchronously but not started, and canPlay
                // lets a later resume start it.
                PlayService.playing = false;
                try {
                    // Drops any earlier player before a new one is made, so two players never
                    // hold resources at once.
                    if (null != mediaPlayer) {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String url = track.getUrl();
                // The listeners are attached before the synchronous prepare, whose prepared event
                // would otherwise be lost. A source that fails throws, and the outer catch moves
                // to idle.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url));
                configurePlayer();
                mediaPlayer.prepare();

                // Reached only when prepare returned without throwing.
                canPlay = true;
            }
        } catch (Exception ignore) {
            // Any failure in either path leaves canPlay false and posts idle.
            setPlaybackState(1);
        }
    }

    /**
     * The database helper must be initialised before getDatabase is used, as in every caller of
     * PlaylistManager here.
     */
    private void loadSoundInfo(int soundId) {
        PlaylistManager.init(getApplicationContext());
        SoundActivity.currentCategoryId = PlaylistManager.getDatabase().getItemCategoryId(soundId);
    }

    /**
     * Starts a loaded, stopped player, posts playing and restarts progress ticks. Otherwise, with
     * no player or one already playing, it posts idle and stops the ticker.
     */
    private void resume() {
        if (!canPlay) return;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setPlaybackState(5);
            scheduleProgressUpdate();
        } else {
            setPlaybackState(1);
            handler.removeCallbacks(this.progressTicker);
        }
    }

    /**
     * Pauses a playing player, stops the ticker and posts paused. With no player or one not
     * playing it stops the ticker and posts idle.
     */
    private void pause() {
        if (!canPlay) return;
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(this.progressTicker);
            setPlaybackState(4);
        } else {
            handler.removeCallbacks(this.progressTicker);
            setPlaybackState(1);
        }
    }

    /**
     * With no id in the intent, this resolves the neighbour in the current category. Direction 0
     * means next and 1 means previous, as on the player screen. When there is no neighbour, it
     * wraps to the category's first sound. The result is built as a detail intent and loaded
     * through updateTrack. When the main screen is visible, notifyPending makes updateTrack post
     * the new track to it.
     */
    private void playPrevious(Intent intent) {
        PlaylistManager.init(getApplicationContext());

        if (MainActivity.isInForeground)
            this.notifyPending = true;

        if (intent.getIntExtra(PlaylistManager.extras().id, -1) == -1) {
            // The value held here is the track's category id, used to search within its category.
            int index = PlaylistManager.getDatabase().getItemCategoryId(track.getId());
            // Direction 1 asks for the previous item; null means there is none.
            String[] detail = PlaylistManager.getDatabase().getAdjacentItem(1, track.getId(), index);

            int id = 0;
            // The first element of the returned detail is the sound id as text.
            if (detail != null)
                id = Integer.parseInt(detail[0]);
            else {
                detail = PlaylistManager.getDatabase().getLatestItemInCategory(index);
                id = Integer.parseInt(detail[0]);
            }

            // 13 marks the built intent as a previous skip.
            Intent previous = ServiceIntents.buildDetailIntent(13, id, detail);
            updateTrack(previous);
        } else
            updateTrack(intent);

    }

    /**
     * Same steps as playPrevious with direction 0 and command 14: with no id in the intent, it
     * resolves the next sound in the track's category, falling back to getLatestItemInCategory
     * when none is found, then loads it through updateTrack.
     */
    private void playNext(Intent intent) {
        PlaylistManager.init(getApplicationContext());

        if (MainActivity.isInForeground) this.notifyPending = true;
        if (intent.getIntExtra(PlaylistManager.extras().id, -1) == -1) {
            int index = PlaylistManager.getDatabase().getItemCategoryId(track.getId());
            // Direction 0 asks for the next item in the same category.
            String[] detail = PlaylistManager.getDatabase().getAdjacentItem(0, track.getId(), index);
            int id = 0;
            if (detail != null)
                id = Integer.parseInt(detail[0]);
            else {
                detail = PlaylistManager.getDatabase().getLatestItemInCategory(index);
                id = Integer.parseInt(detail[0]);
            }
            // 14 marks the built intent as a next skip.
            Intent next = ServiceIntents.buildDetailIntent(14, id, detail);
            updateTrack(next);
        } else
            updateTrack(intent);
    }

    /**
     * Does nothing while progress updates are off; otherwise queues one tick for about one second
     * later.
     */
    private void scheduleProgressUpdate() {
        if (!this.progressUpdates) return;
        handler.postDelayed(this.progressTicker, 999);
    }

    /**
     * Removing the queued tick before queuing a new one restarts the one-second rhythm from the
     * seek, so the next update reflects the new position.
     */
    private void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            handler.removeCallbacks(this.progressTicker);
            scheduleProgressUpdate();
        }
    }

    // playback state methods
    private void setPlaybackState(int state) {

        // Stores the state, posts the matching event and rebuilds the notification with the track
        // title, which requires a current track except for the info state. For example, state 3
        // posts PlayerState 3 with track id and serviceReady, stores 5 so the notification shows
        // pause, and restarts the ticker.
        playbackState = state;
        if (state == 1) {
            EventBus.getDefault().post(new PlayerState().setState(state));
            // A zeroed progress event lets a listening screen clear its position and duration.
            if (progressUpdates)

                EventBus.getDefault().post(new PlayerProgress().setPosition(0).setDuration(0).setPositionText(TimeFormatter.formatDuration(0)).setDurationText(TimeFormatter.formatDuration(0)));
        } else if (state == 2) {
            EventBus.getDefault().post(new PlayerState().setState(state));
        } else if (state == 3) {
            EventBus.getDefault().post(new PlayerState().setState(3).setTrackId(track.getId()).setServiceReady(serviceReady));
            // Prepared is reported once, then recorded as playing, since onPrepared has already
            // started the player.
            playbackState = 5;

            handler.removeCallbacks(this.progressTicker);
            scheduleProgressUpdate();

        } else if ((state == 5) || (state == 4))
            EventBus.getDefault().post(new PlayerState().setState(state));
        else if (state == infoStateCode) {
            // An IntentHolder with null tells listeners that nothing is loaded.
            if (mediaPlayer != null && track != null) {
                Intent info = new Intent();
                info.putExtra(PlaylistManager.extras().title, track.getTitle());
                info.putExtra(PlaylistManager.extras().subtitle, track.getSubtitle());
                info.putExtra(PlaylistManager.extras().id, track.getId());
                info.putExtra(PlaylistManager.extras().playing, mediaPlayer.isPlaying());
                info.putExtra(PlaylistManager.extras().data, currentPath);
                EventBus.getDefault().post(new IntentHolder(info));
            } else
                EventBus.getDefault().post(new IntentHolder(null));
        }

        if (state != infoStateCode)
            buildNotification(track.getTitle());
    }

    // MediaPlayer Events
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the prepared player only if audio focus is granted; without focus nothing starts
        // and nothing is posted. If start throws, canPlay goes false but state 3 is still posted.
        if ((mediaPlayer != null) && (audioFocus.requestFocus())) {
            try {
                mediaPlayer.start();
                canPlay = true;
            } catch (Exception e) {
                canPlay = false;
            }
            setPlaybackState(3);
        }
    }

    /**
     * Buffering, seek-complete and info events need no handling.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Returning false makes MediaPlayer call onCompletion next, whose catch posts idle if the
     * player rejects the seek or start there.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("errror", "error");
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Must run on each new player before prepare: it registers this service for every player
     * event, holds a partial wake lock during playback and sets full volume. Music audio
     * attributes, or the music stream before Android 5.0, are set only for auto-play tracks.
     */
    private void configurePlayer() {
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setVolume(1.0f, 1.0f);

        if (track.isAutoPlay()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
            } else
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Marks that focus loss ducked or paused playback, so onFocusGained knows to restore it.
     */
    private boolean pausedByFocus = false;

    // audio focus listeners
    @Override
    public void onFocusGained() {
        // Only a loss recorded by the focus handlers is undone; a user pause is left alone.
        boolean wasAudioFocusLost = pausedByFocus;

        if (wasAudioFocusLost) {
            if (null != mediaPlayer) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    setPlaybackState(5);

                }
                mediaPlayer.setVolume(1.0f, 1.0f);// Restore volume.
            }
            pausedByFocus = false;
        }
    }

    /**
     * A duckable loss lowers the volume and sets pausedByFocus so gaining focus restores it. A
     * permanent loss while playing stops the player, posts idle and closes the service through its
     * own close command; while paused nothing happens.
     */
    @Override
    public void onFocusLost(boolean canDuck) {
        if (canDuck) {
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                mediaPlayer.setVolume(0.3f, 0.3f);// Lost focus for a short time, but it's ok to keep playing at an attenuated level
                pausedByFocus = true;
            }
        } else if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.stop();
            setPlaybackState(1);

            this.getActionCommand(new Intent(PlaylistManager.actions().close));
        }
    }

    /**
     * A short loss pauses and posts paused; pausedByFocus lets the next gain resume.
     */
    @Override
    public void onFocusLostTransient() {
        if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
            mediaPlayer.pause();
            setPlaybackState(4);

            pausedByFocus = true;

        }
    }

    /**
     * At the end of a track the player is rewound to 0 and left paused, and state 4 is posted, so
     * the notification and screens show play and a resume restarts from the top.
     */
    public void onCompletion(MediaPlayer mp) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                mediaPlayer.pause();
                setPlaybackState(4);
            }
        } catch (Exception ignore) {
            setPlaybackState(1);
        }
    }

    /**
     * Unregisters the service from the event bus first, so no commands reach a half-destroyed
     * service. It then gives up focus, releases the receiver and the call listener, and closes the
     * shared PlaylistManager.
     */
    @Override
    public void onDestroy() {
        // Bus unregistration comes first so no command reaches a half-destroyed service.
        EventBus.getDefault().unregister(this);
        audioFocus.abandonFocus();
        unregisterReceiver(noisyReceiver);
        if (phoneListener != null)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        alive = false;
        PlaylistManager.init(getApplicationContext());
        PlaylistManager.getDatabase().close();
        super.onDestroy();
    }

    // not using
    @Override
    public IBinder onBind(Intent intent) {
        // Binding gets null, so clients reach the service only through start intents and EventBus
        // commands.
        return null;
    }
}
