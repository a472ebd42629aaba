// Stand-in for Crashlytics (not the real library): log lines go to android.util.Log, nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
