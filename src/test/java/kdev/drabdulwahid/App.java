package kdev.drabdulwahid;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.act.SplashScreen;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.response.IdWrapper;
import kdev.drabdulwahid.services.BackgroundUpdate;
import kdev.drabdulwahid.services.PlayService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the phone's part for the tests: starts the app from its launcher, follows its activity starts and runs its services.
 * The tests extend it for its set-up and tear-down.
 */
public abstract class App {
    /** Each test is a fresh install in a fresh process: the app's singletons and static state start empty. */
    @Before
    public void freshProcess() throws Exception {
        // Clears the PlaylistManager and EventBus singletons by reflection so the next use builds
        // new ones; otherwise a previous test's database and subscribers carry over.
        for (Object[] f : new Object[][]{{PlaylistManager.class, "instance"}, {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Resets the static flags the app keeps between screens, so no test starts with a prior
        // test's update result or player state.
        MainActivity.updateState = MainActivity.updateResult = -1;
        PlayService.alive = PlayService.playing = false;
        SoundActivity.currentId = 0;
    }

    @After
    public void stopBackend() {
        // Runs after every test so each test starts the server itself.
        BackendServer.stop();
    }

    /** Starts the backend stand-in and walks the app from the splash to the main screen. */
    public static MainActivity launch() throws Exception {
        BackendServer.start();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return open(splash, MainActivity.class);
    }

    /** Waits until {@code from} starts an activity of class {@code type} and launches it with that intent. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        Waits.until("a start of " + type.getSimpleName(), () -> {
            // Each poll consumes the intent, so starts of other classes seen while waiting are
            // dropped.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(type.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // setup() drives the activity through create, start and resume with the intent that was
        // found.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Starts every service of the app that was asked for since the last call, as the platform would. */
    @SuppressWarnings("unchecked")
    public static List<Service> runStartedServices() throws Exception {
        List<Service> started = new ArrayList<>();
        Intent intent;
        // Keeps polling until the queue is empty, so services started while others run are picked
        // up too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            // An intent that resolves to no declared service is skipped, not failed.
            if (info == null) {
                continue;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            // Started with flags 0 and start id 1, then kept so callers can check whether it
            // stopped itself.
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return started;
    }

    /** Launches the app and runs the content update that the drawer's update item posts (IdWrapper 0) until its job ends. */
    public static MainActivity updateContent() throws Exception {
        MainActivity main = launch();
        EventBus.getDefault().post(new IdWrapper(0));
        List<Service> jobs = new ArrayList<>();
        Waits.until("the content update", () -> {
            try {
                // Collects across polls because each call drains the queue and would otherwise
                // lose earlier services.
                jobs.addAll(runStartedServices());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Done once any BackgroundUpdate has stopped itself.
            return jobs.stream().anyMatch(s -> s instanceof BackgroundUpdate && shadowOf(s).isStoppedBySelf());
        });
        return main;
    }

    /** Opens the drawer from its button and taps its entry {@code index}. */
    public static void drawer(MainActivity main, int index) {
        // The child index counts laid-out rows, so an entry must already be bound to be tapped.
        main.findViewById(R.id.navMenu).performClick();
        ((ViewGroup) main.findViewById(R.id.navigation_recycleView)).getChildAt(index).performClick();
    }

    /** The next activity start the app asked for, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page a pager shows now. */
    public static View pageAt(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The non-empty texts of the visible text views in {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
