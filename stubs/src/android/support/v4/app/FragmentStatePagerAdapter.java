// Stand-in for the Android support library's FragmentStatePagerAdapter (not the real library): the
// stand-in pager keeps every page it made, so this behaves as FragmentPagerAdapter.
package android.support.v4.app;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
