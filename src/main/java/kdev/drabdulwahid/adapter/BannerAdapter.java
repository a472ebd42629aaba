/*
 * Gives a ViewPager one SliderFragment per article, each built fresh in getItem. The state pager
 * adapter may destroy off-screen pages and later rebuild them through getItem. The article list is
 * held by reference and its size sets the page count.
 */
package kdev.drabdulwahid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import kdev.drabdulwahid.model.Article;
import kdev.drabdulwahid.slider.SliderFragment;

/**
 * One SliderFragment page per home banner article.
 */
public class BannerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Article> articles;

    public BannerAdapter(FragmentManager fm, ArrayList<Article> articles) {
        super(fm);
        this.articles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        return new SliderFragment().setArticle(articles.get(position));
    }

    @Override
    public int getCount() {
        return articles.size();
    }
}
