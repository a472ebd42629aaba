/*
 * Reacts to a Firebase token refresh by subscribing to "app_topic", storing the new token under
 * "_16" and clearing the registered flag "_15". It then schedules a BackgroundTask job of type 2,
 * which sends the token to the backend and sets "_15" back to true on success.
 */
package kdev.drabdulwahid.services;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.PreferenceStore;

public class MyNotificationService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        FirebaseMessaging.getInstance().subscribeToTopic("app_topic");
        saveTokenAndSubscribe(refreshedToken);
    }

    private void saveTokenAndSubscribe(String token) {
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(this).edit();
        editor.putString("_16", token).apply();
        // The flag stays false until BackgroundTask's registration request reports success.
        editor.putBoolean("_15", false).apply();
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Bundle bundle = new BundleBuilder().put("_16", token).put("_5", 2).build();
        // The fixed tag with setReplaceCurrent(true) lets a newer refresh replace a still-pending
        // registration job, so only the latest token is sent.
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(BackgroundTask.class).setLifetime(2)
                .setTag("_app_notification").setTrigger(Trigger.NOW)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setReplaceCurrent(true).setExtras(bundle).setConstraints(new int[]{2})
                .build());
    }
}
