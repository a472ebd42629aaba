// Stand-in for the Android support library's ViewCompat (not the real library): the members
// slidinguppanel 3.1.1 calls, forwarded to View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
