// Stand-in for the Android support library's DefaultItemAnimator (not the real library): only a
// type; the stand-in RecyclerView does not animate changes.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
