/*
 * Runs one of three network jobs for the Firebase JobDispatcher, chosen by an int in the job
 * extras: uploading the item data stored in preferences, registering the device token together
 * with device build details, or reporting a notification id. Each job sends one HttpRequest, and
 * its LoadCallback calls jobFinished, because onStartJob returns true and leaves the job open
 * until then. A successful upload clears the stored items and records the upload time in seconds.
 * A successful registration sets "_15" and resets "_7". MyNotificationService writes the token
 * extra "_16" and schedules type 2.
 */
package kdev.drabdulwahid.services;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Calendar;

import kdev.drabdulwahid.helper.HttpRequest;
import kdev.drabdulwahid.helper.JsonHelper;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.listener.LoadCallback;
import kdev.drabdulwahid.model.SuccessResponse;

public class BackgroundTask extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        // With no extras there is nothing to dispatch on, so returning false tells the dispatcher
        // the job is already over and no jobFinished will follow.
        if (job.getExtras() == null)
            return false;
        // "_5" selects the work: 0 uploads the stored items, 2 registers the token, anything else reports a notification
        int type = job.getExtras().getInt("_5");
        if (type == 0)
            syncItems(job, PreferenceStore.getPreferences(getApplicationContext()).getString("_17", "{}"));
        else if (type == 2) {
            registerDevice(job);
        } else {
            sendNoteAnalytics(job);
        }
        // True means the work continues asynchronously, so every branch above must end in
        // jobFinished.
        return true;
    }

    /**
     * Posts the stored JSON, which is "{}" when "_17" was never written. Every path finishes with
     * needsReschedule false, so a failed upload is not retried here and the data stays stored for
     * a later run.
     */
    private void syncItems(final JobParameters job, String data) {
        new HttpRequest(getApplicationContext(), "http://app-backend.example/mobileapp/view_item.php", new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                // Any status other than Finished ends the job here; the Finished case leaves
                // ending the job to onResponse.
                if (status != LoadStatus.Finished) {
                    jobFinished(job, false);
                }
            }

            @Override
            public void onResponse(String message) {
                JsonHelper.init();
                if (TextUtils.isEmpty(message)) {
                    jobFinished(job, false);
                    return;
                }
                SuccessResponse response = (SuccessResponse) JsonHelper.fromJson(message, SuccessResponse.class);
                // Only a parsed response whose isSuccess is true clears the stored items. Any
                // other reply keeps them.
                if (response != null && response.isSuccess()) {
                    PreferenceStore.getPreferences(getApplicationContext()).edit().putString("_17", "").apply();
                    // The time is saved in whole seconds, for example 1,234,567 ms becomes 1,234.
                    PreferenceStore.getPreferences(getApplicationContext()).edit().putLong("_19", Calendar.getInstance().getTimeInMillis() / 1000).apply();
                    jobFinished(job, false);
                } else {
                    jobFinished(job, false);
                }
            }
        }).setPostData(data).send();
    }

    private void registerDevice(final JobParameters job) {
        String token = "";
        if (job.getExtras() != null) {
            if (job.getExtras().containsKey("_16"))
                token = job.getExtras().getString("_16");
        } else
            token = null;
        // TextUtils.isEmpty treats null and "" alike, so a missing extras bundle, a missing key or
        // an empty token all end the job without a request.
        if (TextUtils.isEmpty(token)) {
            jobFinished(job, false);
            return;
        }
        // The manufacture parameter joins MANUFACTURER, PRODUCT and DISPLAY with underscores. The
        // app_version is fixed at 12, the same value MyMessageService compares incoming versions
        // against.
        new HttpRequest(getApplicationContext(), "http://app-backend.example/mobileapp/register.php?device_token=" + token + "&type=1" + "&manufacture=" + Build.MANUFACTURER + "_" + Build.PRODUCT + "_" + Build.DISPLAY +
                "&version=" + Build.VERSION.RELEASE + "&app_version=12", new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                if (status != LoadStatus.Finished) {
                    jobFinished(job, false);
                }
            }

            @Override
            public void onResponse(String message) {
                JsonHelper.init();
                if (TextUtils.isEmpty(message)) {
                    jobFinished(job, false);
                    return;
                }
                SuccessResponse response = (SuccessResponse) JsonHelper.fromJson(message, SuccessResponse.class);
                if (response != null && response.isSuccess()) {
                    SharedPreferences.Editor editor = PreferenceStore.getPreferences(getApplicationContext()).edit();
                    // "_15" true marks the token as registered, and MyNotificationService sets it
                    // back to false on every token refresh.
                    editor.putBoolean("_15", true).apply();
                    editor.putInt("_7", 0).apply();
                }
                // The job ends whether or not registration succeeded, with no reschedule.
                jobFinished(job, false);
            }
        }).send();
    }

    private void sendNoteAnalytics(final JobParameters job) {
        String id = "0";

        // The id keeps "0" only when extras are null; if extras exist without "note_id",
        // Bundle.getString yields null and the URL carries "null".
        if (job.getExtras() != null)
            id = job.getExtras().getString("note_id");

        new HttpRequest(getApplicationContext(), "http://app-backend.example/mobileapp/analytic_noti.php?note_id=" + id + "&type=1", new LoadCallback() {
            @Override
            public void onStatusChanged(LoadStatus status) {
                // This callback, unlike the other two, asks for a reschedule (true) on any
                // non-Finished status, so a failed report is retried under the job's retry
                // strategy. The Finished case ends the job, and onResponse does nothing.
                if (status != LoadStatus.Finished) {
                    jobFinished(job, true);
                }
                else{
                    jobFinished(job,false);
                }

            }

            @Override
            public void onResponse(String message) {

            }
        }).send();
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks the dispatcher to retry the job if it is stopped before jobFinished
        // is called.
        return true;
    }
}
