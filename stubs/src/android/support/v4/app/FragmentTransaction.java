// Stand-in for the Android support library's FragmentTransaction (not the real library): adds
// view-less fragments, run at once on commit.
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager fm;
    private final ArrayList<Fragment> adds = new ArrayList<>();

    FragmentTransaction(FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        fragment.tag = tag;
        adds.add(fragment);
        return this;
    }

    public int commitAllowingStateLoss() {
        // A second commit adds again; the library throws.
        for (Fragment f : adds) fm.add(f, null);
        return -1;
    }
}
