// Stand-in for the Android support library's ActivityCompat (not the real library): forwards to the
// framework's runtime-permission methods.
package android.support.v4.app;

import android.app.Activity;

/**
 * Needs API 23, unlike the library, which also handles older versions.
 */
public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
