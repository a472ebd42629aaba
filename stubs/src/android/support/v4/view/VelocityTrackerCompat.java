// Stand-in for the Android support library's VelocityTrackerCompat (not the real library): the
// members slidinguppanel 3.1.1 calls, forwarded to VelocityTracker.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
