// Stand-in for the Android support library's FragmentPagerAdapter (not the real library): each page
// is a fragment from getItem, added to the manager with the pager as its container.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Always a new fragment; the library first reuses one by tag.
        Fragment f = getItem(position);
        fm.add(f, container);
        return f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).view == view;
    }
}
