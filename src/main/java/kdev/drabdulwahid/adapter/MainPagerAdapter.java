/*
 * Maps pager positions to new fragments: 0 articles, 1 and 2 a CategoryFragment set to sound (0)
 * or video (1) categories, 3 medicine, and 4 home. FragmentPagerAdapter reuses fragments it has
 * already added, so getItem builds a page only when it is first needed.
 */
package kdev.drabdulwahid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kdev.drabdulwahid.fragment.ArticleFragment;
import kdev.drabdulwahid.fragment.CategoryFragment;
import kdev.drabdulwahid.fragment.HomeFragment;
import kdev.drabdulwahid.fragment.MedicineFragment;

/**
 * The five main tabs, in the order of MainActivity's tab icons: articles, sound categories, video
 * categories, medicine, home.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ArticleFragment();
            case 1:
                return new CategoryFragment().setCategory(0);
            case 2:
                return new CategoryFragment().setCategory(1);
            case 3:
                return new MedicineFragment();
            // Any position outside 0 to 3 lands here; with a count of 5 that is only position 4,
            // the home tab.
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the four cases plus the default above.
        return 5;
    }
}
