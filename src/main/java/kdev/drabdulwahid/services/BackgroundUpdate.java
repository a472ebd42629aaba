/*
 * Asks the backend for content changed since a given time and hands the reply to ContentSyncTask.
 * The outcome reaches the UI through MainActivity.updateResult plus an EventBus IdWrapper: 2 for
 * an error or no connection, and 1 after a sync while the app is in the foreground. The job extras
 * carry the count "_7" (default 1), the last update time "_8" and a force flag "_9" that is passed
 * on but never read. The running task is kept in a field so onDestroy can cancel it, and the job
 * ends only when the task's refresh callback runs or the request fails.
 */
package kdev.drabdulwahid.services;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Random;

import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.helper.HttpRequest;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.listener.LoadCallback;
import kdev.drabdulwahid.listener.RefreshListener;
import kdev.drabdulwahid.model.response.IdWrapper;

public class BackgroundUpdate extends JobService {
    /**
     * Assigned in onResponse and checked in onDestroy; it stays null until a response arrives.
     */
    private ContentSyncTask updateTask;

    @Override
    public boolean onStartJob(final JobParameters job) {
        if (job.getExtras() == null)
            return false;
        Bundle bundle = job.getExtras();
        int count = bundle.getInt("_7", 1);
        // Bundle.getLong returns 0 when "_8" is absent, which asks for updates since time 0.
        long update = bundle.getLong("_8");
        boolean forceNotification = bundle.getBoolean("_9", false);
        checkForUpdate(job, count, update, forceNotification);
        return true;
    }

    private void checkForUpdate(final JobParameters job, final int count, final long update, @SuppressWarnings("unused") boolean forceNotification) {
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        // Without a token the first run is skipped; later runs fall back to a random id
        if (TextUtils.isEmpty(deviceToken)) {
            // "_10" defaults to true and is written false on both paths, so only the very first
            // tokenless run is skipped.
            if (PreferenceStore.getPreferences(getApplicationContext()).getBoolean("_10", true)) {
                PreferenceStore.getPreferences(getApplicationContext()).edit().putBoolean("_10", false).apply();
                jobFinished(job, false);
                return;
            } else {
                // nextInt(100000) gives 0 to 99999, so a draw of 4321 yields "4321app.example".
                deviceToken = new Random().nextInt(100000) + "app.example";
                PreferenceStore.getPreferences(getApplicationContext()).edit().putBoolean("_10", false).apply();
            }
        }
        new HttpRequest(getApplicationContext(), "http://app-backend.example/mobileapp/update.php?last_update_time=" + update + "&device_token=" + deviceToken + "&app_count=" + count + "&type=1" + "&manufacture=" + Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.DISPLAY +
                "&version=" + Build.VERSION.RELEASE + "&app_version=12", new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                // Only Error and NoINTERNET end the job here; other statuses leave it open for
                // onResponse.
                if (status == LoadStatus.Error || status == LoadStatus.NoINTERNET) {
                    MainActivity.updateResult = 2;
                    EventBus.getDefault().post(new IdWrapper(2));
                    jobFinished(job, false);
                }
            }

            @Override
            public void onResponse(String message) {
                // The job stays open until ContentSyncTask calls refresh, so jobFinished is not
                // called directly in onResponse.
                updateTask = new ContentSyncTask(getApplicationContext(), new RefreshListener() {
                    @Override
                    public void refresh() {
                        // Resets the app count sent as app_count; BackgroundTask resets the same
                        // key after a registration.
                        PreferenceStore.getPreferences(getApplicationContext()).edit().putInt("_7", 0).apply();
                        // The UI is told about new content only when the app is in the foreground,
                        // but the job ends either way.
                        if (!isAppInBackground(getApplicationContext())) {
                            MainActivity.updateResult = 1;
                            EventBus.getDefault().post(new IdWrapper(1));
                        }
                        jobFinished(job, false);
                    }
                });
                updateTask.execute(message);
            }
        }).send();
    }

    /**
     * Scans the running processes for one at IMPORTANCE_FOREGROUND whose pkgList contains this
     * package. If found, the app counts as foreground and the method returns false. For example, a
     * list holding only this package at foreground importance returns false, and the same list at
     * a lower importance returns true.
     */
    public static boolean isAppInBackground(Context applicationContext) {
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            assert am != null;
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // A null process list is reported as foreground (false).
            if (runningProcesses == null)
                return false;
            boolean inBackground = true;
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(applicationContext.getPackageName())) {
                            inBackground = false;
                        }
                    }
                }
            }
            isInBackground = inBackground;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInBackground;
    }

    @Override
    public void onDestroy() {
        if (updateTask != null && !updateTask.isFinished()) {
            // cancel(true) lets the task be interrupted, so an unfinished sync does not outlive
            // the service.
            updateTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // True asks the dispatcher to reschedule the job if it is stopped early.
        return true;
    }
}
