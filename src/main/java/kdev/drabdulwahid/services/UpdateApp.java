package kdev.drabdulwahid.services;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Started from the new-version notification: opens the app's store page and stops.
 */
public class UpdateApp extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The market scheme needs a store app; without one startActivity throws
            // ActivityNotFoundException.
            openPage("market://details?id=");
        } catch (ActivityNotFoundException e) {
            // No store app installed: use the web page instead.
            openPage("https://play.google.com/store/apps/details?id=");
        }
        stopSelf();
        // The page is opened once, so a killed service is not restarted.
        return START_NOT_STICKY;
    }

    private void openPage(String prefix) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prefix + getPackageName()));
        // Needed because the activity is started from a service context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
