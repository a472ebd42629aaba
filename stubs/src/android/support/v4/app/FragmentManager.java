// Stand-in for the Android support library's FragmentManager (not the real library): holds the
// fragments of an activity or parent fragment and moves them to its state at once.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity host;
    final Fragment parent;
    int state;
    private final ArrayList<Fragment> added = new ArrayList<>();

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    FragmentActivity activity() {
        return parent == null ? host : parent.getActivity();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        // With duplicate tags this returns the first added; the library returns the latest.
        for (Fragment f : added) {
            if (tag != null && tag.equals(f.tag)) return f;
        }
        return null;
    }

    void add(Fragment f, ViewGroup container) {
        f.fm = this;
        f.container = container;
        added.add(f);
        f.moveTo(state);
    }

    void dispatch(int target) {
        state = target;
        for (Fragment f : new ArrayList<>(added)) f.moveTo(target);
    }
}
