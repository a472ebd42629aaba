package kdev.drabdulwahid;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kdev.drabdulwahid.act.SplashScreen;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void withoutBackendShowsConnectionError() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        View error = splash.findViewById(R.id.error_layout);

        Waits.until("the connection error", () -> error.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
