// Stand-in for the Android support library's LinearLayoutManager (not the real library): tells the
// stand-in RecyclerView to stack its items vertically or horizontally.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    // reverseLayout is not supported; every caller passes false.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Unchecked; the library rejects other orientation values.
        this.orientation = orientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }
}
