// Stand-in for the Android support library's Fragment (not the real library): a piece of UI whose
// callbacks its FragmentManager drives in step with the host activity (or parent fragment).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lifecycle here skips the library's onCreate, onActivityCreated and onDestroyView steps, and
 * a created view is never taken out of its container.
 */
public class Fragment {
    FragmentManager fm;
    ViewGroup container;
    String tag;
    View view;
    // 0 new, 1 attached, 2 view created, 3 started, 4 resumed
    int state;
    private FragmentActivity activity;
    private FragmentManager children;

    public Fragment() {
    }

    public void onAttach(Context context) {
        onAttach((Activity) context);
    }

    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    // Fragment state is not saved by this stand-in; pages are rebuilt by their adapters.
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final Fragment getParentFragment() {
        return fm == null ? null : fm.parent;
    }

    public final FragmentManager getChildFragmentManager() {
        if (children == null) {
            children = new FragmentManager(null, this);
            children.state = state;
        }
        return children;
    }

    /**
     * Before attach or after detach this throws NullPointerException, where the library throws
     * IllegalStateException.
     */
    public final String getString(int resId) {
        return activity.getString(resId);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    void moveTo(int target) {
        int old = state;
        if (target < old && children != null) children.dispatch(target);
        if (old < 1 && target > 0) {
            activity = fm.activity();
            onAttach((Context) activity);
        }
        if (old < 2 && target > 1 && container != null) {
            view = onCreateView(activity.getLayoutInflater(), container, null);
            if (view != null) {
                container.addView(view);
                onViewCreated(view, null);
                onViewStateRestored(null);
            }
        }
        if (old < 3 && target > 2) onStart();
        if (old < 4 && target > 3) onResume();
        if (old > 3 && target < 4) onPause();
        if (old > 2 && target < 3) onStop();
        if (old > 0 && target < 1) {
            onDestroy();
            onDetach();
        }
        state = target;
        if (target > old && children != null) children.dispatch(target);
    }
}
