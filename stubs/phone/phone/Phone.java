// Stand-in for the phone (not one of the tests): runs the app in Robolectric as a launcher would. It starts the
// launcher activity, runs the main looper, launches each activity the app starts, prints every screen it reaches
// (activity and the texts shown) and writes a PNG of it under target/screens/. On the last screen it taps the view
// that fills each tab of a tab bar, if there is one, and shows each page.
// Run: mvn test -Dtest=phone.Phone -Dsurefire.failIfNoSpecifiedTests=false
package phone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private static final long SETTLE_MS = Long.getLong("phone.settleMs", 5000);
    private int shots;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("phone.backend")) {
            backend.BackendServer.start();
        }
        // Every media source reports a fixed 60000 ms duration and no preparation delay, whereas a
        // device reads these from the actual media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            intent = settle(activity);
        }
        ViewGroup tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            ((ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
            settle(activity);
        }
    }

    private static ViewGroup find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return (ViewGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Runs the looper until the app starts another activity of its own, or nothing new happens for a while.
    private Intent settle(Activity activity) throws Exception {
        String last = null;
        long changed = System.currentTimeMillis();
        while (System.currentTimeMillis() - changed < SETTLE_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                show(activity);
                return next;
            }
            // An intent for another package is only logged and never launched, whereas a phone
            // would open that other app.
            if (next != null) {
                System.out.println("[phone] outside intent: " + next);
            }
            String now = texts(activity.getWindow().getDecorView(), new ArrayList<>()).toString();
            if (!now.equals(last)) {
                last = now;
                changed = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
        show(activity);
        return null;
    }

    // Starts the app's services that were asked for (job services included), as the platform would.
    @SuppressWarnings("unchecked")
    private static void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info != null) {
                System.out.println("[phone] service " + info.serviceInfo.name + " " + intent.getAction());
                // Each request gets a fresh service instance that is started with start id 1 and
                // never stopped. The platform would instead reuse a running service and count up
                // its start ids.
                Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent)
                        .create().startCommand(0, 1);
            }
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("[phone] screen " + name + ": " + texts(root, new ArrayList<>()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[phone] wrote " + file);
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
