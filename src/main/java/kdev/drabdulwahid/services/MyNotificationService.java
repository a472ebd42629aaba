package kdev.drabdulwahid.services;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.x;
import com.firebase.jobdispatcher.y;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.PreferenceStore;

public class MyNotificationService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().e();
        FirebaseMessaging.getInstance().a("app_topic");
        saveTokenAndSubscribe(refreshedToken);
    }

    private void saveTokenAndSubscribe(String token) {
        SharedPreferences.Editor editor = PreferenceStore.getPreferences(this).edit();
        editor.putString("_16", token).apply();
        editor.putBoolean("_15", false).apply();
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Bundle bundle = new BundleBuilder().putString("_16", token).putInt("_5", 2).build();
        dispatcher.b(dispatcher.a().a(BackgroundTask.class).a(2)
                .a("_app_notification").a(y.a)
                .a(x.a).a(true).a(bundle).a(new int[]{2})
                .j());
    }
}
