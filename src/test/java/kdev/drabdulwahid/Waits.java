/*
 * Lets tests wait for background work: until keeps running queued main-looper tasks and sleeping
 * until the condition holds, for at most 15 seconds.
 */
package kdev.drabdulwahid;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper while background work (network, jobs) finishes. */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The loop also exits on timeout, so this final check is what fails the test.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
