/*
 * Handles Firebase data messages. It copies note_id, title, version, url and type into fields and
 * records the title in a "###"-separated history in preferences. It then posts a notification that
 * opens MainActivity with those values, plus a separate update notice when the version is above
 * 12. The fields are written in onMessageReceived and read by showNotification, so they must be
 * set before it runs. Both notifications use "MainNotificationChannel", created on Oreo and later
 * with no channel sound, and playNotificationSound plays a raw resource instead.
 */
package kdev.drabdulwahid.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.PreferenceStore;

public class MyMessageService extends FirebaseMessagingService {
    /**
     * These fields hold only the latest message's values and are overwritten by each new message.
     */
    private String url, type, noteId;
    private String version;
    private String title;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages without a data payload are ignored entirely, so no notification is shown for
        // them.
        if (message.getData().size() > 0) {
            noteId = message.getData().get("note_id");
            title = message.getData().get("title");
            version = message.getData().get("version");
            url = message.getData().get("url");
            type = message.getData().get("type");
            String notifcations = PreferenceStore.getPreferences(this).getString("payamakan", "");
            // The history is newest first. Starting from "", split gives [""], and title "A" is
            // stored as "A###"; then "B" gives "B###A###", which splits to ["B","A"].
            String[] listnote = notifcations.split("###");
            String lastnote = "";
            if (listnote.length > 0) {
                lastnote = listnote[0];
            }

            // Only the newest entry is compared, so the same title is skipped when it arrives
            // twice in a row but is added again once another title comes between.
            if (!lastnote.equals(title)) {
                notifcations = title + "###" + notifcations;
                PreferenceStore.getPreferences(this).edit().putString("payamakan", notifcations).apply();
            }
            showNotificationWithRandomId();
            showUpdateIfNeeded(version);
        }
    }

    private void showNotificationWithRandomId() {
        // A random id lets each message usually get its own notification and PendingIntent request
        // code instead of replacing the previous one.
        showNotification(new Random().nextInt() + 3);
    }

    private void showUpdateIfNeeded(String newVersion) {
        int version;
        try {
            // A null or non-numeric version throws and becomes 0, so no update notice appears. For
            // example, "13" shows the notice and "12" does not.
            version = Integer.parseInt(newVersion);
        } catch (Exception e) {
            version = 0;
        }
        if (version > 12)
            showUpdateNotification();
    }

    private void showNotification(int notificationId) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Clearing the task makes MainActivity start fresh with these extras rather than resume an
        // older instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(new BundleBuilder().put("note_id", noteId).put("type", type).put("url", url).put("message", title).build());

        // Because the request code is the notification id, FLAG_UPDATE_CURRENT only replaces
        // extras of a pending intent with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MainNotificationChannel");

        notificationBuilder
                .setTicker(getString(R.string.app_name))
                .setColor(Color.parseColor("#3187a9"))
                .setSmallIcon(R.drawable.ic_notif)
                .setContentText(title)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("").bigText(title))
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("MainNotificationChannel",
                    getString(R.string.app_name1), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setShowBadge(false);
            // The channel stays silent and the builder's defaults cover only lights and vibration,
            // so the sound comes from playNotificationSound.
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(mChannel);
        }
        assert notificationManager != null;
        notificationManager.notify(notificationId, notificationBuilder.build());
        playNotificationSound(this);
    }

    private void showUpdateNotification() {
        // Tapping starts the UpdateApp service, and FLAG_ONE_SHOT lets the pending intent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(getApplicationContext(), UpdateApp.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder updateNotification = new NotificationCompat.Builder(this, "MainNotificationChannel");
        updateNotification.setTicker(getString(R.string.app_name)).
                setColor(Color.parseColor("#3187a9")).setContentTitle(getString(R.string.new_version)).setSmallIcon(R.drawable.ic_update)
                .setContentText(getString(R.string.update_app))
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE).setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("MainNotificationChannel",
                    getString(R.string.app_name1), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setShowBadge(false);
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(mChannel);
        }
        assert notificationManager != null;
        // The fixed id 10 makes each new update notice replace the previous one instead of
        // stacking.
        notificationManager.notify(10, updateNotification.build());
        playNotificationSound(this);
    }

    public static void playNotificationSound(Context context) {
        // Any failure, including a null player from MediaPlayer.create, is caught and printed; the
        // notification still stands, just without sound.
        try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.s);
            // The player releases itself after playback, so each call's player is freed without
            // the caller keeping a reference.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
