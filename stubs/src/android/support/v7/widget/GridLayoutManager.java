// Stand-in for the Android support library's GridLayoutManager (not the real library): a vertical
// list of rows, spanCount items each.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unchecked; the library rejects spanCount below 1.
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
