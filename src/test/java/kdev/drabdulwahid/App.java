package kdev.drabdulwahid;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SplashScreen;

import static org.robolectric.Shadows.shadowOf;

/** Does the phone's part for the tests: starts the app from its launcher, follows its activity starts and runs its services. */
public final class App {
    private App() {
    }

    /** Starts the backend stand-in and walks the app from the splash to the main screen. */
    public static MainActivity launch() throws Exception {
        BackendServer.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return open(splash, MainActivity.class);
    }

    /** Waits until {@code from} starts an activity of class {@code type} and launches it with that intent. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        Waits.until("a start of " + type.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Starts every service of the app that was asked for since the last call, as the platform would. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() throws Exception {
        List<Service> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null) {
                continue;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return started;
    }
}
