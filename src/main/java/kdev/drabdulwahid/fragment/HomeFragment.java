/*
 * Builds the home screen from the PlaylistManager database. It shows a banner pager of home
 * articles with a page indicator, three horizontal lists and two linked images. HomeViews holds
 * the view references and the banner's auto-scroll state (current page, page count and a Handler).
 * onViewCreated runs initAll, which creates that Handler. onPause and onResume later use it to
 * stop and restart the scroll. Each resume also resets the sections to offset, faded positions and
 * animates them back to rest.
 */
package kdev.drabdulwahid.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rd.PageIndicatorView;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.adapter.BannerAdapter;
import kdev.drabdulwahid.adapter.HorizontalItemAdapter;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.UI.widgets.DimenHelper;
import kdev.drabdulwahid.UI.widgets.SpacingItemDecoration;

public class HomeFragment extends BaseFragment {
    /**
     * Created in onViewCreated. onPause and onResume dereference it, so they rely on the view
     * having been created first.
     */
    HomeViews views;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        views = new HomeViews(view);
        views.initAll();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Pending scroll steps are removed before the fragment pauses, so none fires while it is
        // not in the foreground.
        views.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        views.resumeAutoScroll();
        // Prepare must come first: it sets the start values that playEntranceAnimation animates
        // away from. Without it, the animations would run on views already at rest.
        views.prepareEntranceAnimation();
        views.playEntranceAnimation();
    }

    private class HomeViews {
        private ViewPager topPager;
        private PageIndicatorView indicator;
        private RecyclerView topVideoList;
        private RecyclerView chosenArticleList;
        private RecyclerView chosenSoundList;
        private ImageView imageOne;
        private ImageView imageTwo;

        private View videoTitle;
        private View chooseTitle;
        private View soundTitle;

        HomeViews(View root) {
            topPager = (ViewPager) root.findViewById(R.id.top_article);
            // setClipToOutline exists only from Lollipop on, so older platforms skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topPager.setClipToOutline(true);
            }
            indicator = (PageIndicatorView) root.findViewById(R.id.indicator_view);
            topVideoList = (RecyclerView) root.findViewById(R.id.top_video_recycler);
            chosenArticleList = (RecyclerView) root.findViewById(R.id.choosed_article_recycler);
            imageOne = (ImageView) root.findViewById(R.id.image_one);
            imageTwo = (ImageView) root.findViewById(R.id.image_two);
            chosenSoundList = (RecyclerView) root.findViewById(R.id.choosed_sound_recycler);

            videoTitle = root.findViewById(R.id.title_video_view);
            chooseTitle = root.findViewById(R.id.title_choose_view);
            soundTitle = root.findViewById(R.id.title_sound_view);
        }

        void initAll() {
            setupTopPager();
            setupTopVideos();
            setupImages();
            setupChosenArticles();
            setupChosenSounds();
            // Runs last, because it needs the pageCount that setupTopPager stores.
            startAutoScroll();
        }

        private void setupTopPager() {
            BannerAdapter bannerAdapter = new BannerAdapter(getChildFragmentManager(), PlaylistManager.getDatabase().getHomeArticles());
            topPager.setAdapter(bannerAdapter);
            indicator.setCount(bannerAdapter.getCount());
            topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Tracks pages the user drags to, so the next automatic step continues from
                    // the visible page.
                    currentPage = position;
                    indicator.setSelection(position);
                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Stored for the wrap-around arithmetic in autoScroll and the starting page in
            // startAutoScroll.
            this.pageCount = bannerAdapter.getCount();
        }

        private void setupTopVideos() {
            HorizontalItemAdapter adapter = new HorizontalItemAdapter(getHostActivity()
                    .getApplicationContext(), PlaylistManager.getDatabase().getLatestVideos(), 0);
            topVideoList.setLayoutManager(new LinearLayoutManager(getHostActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            topVideoList.setAdapter(adapter);

            int margin = DimenHelper.getDimenPixels(R.dimen.margin_10, getHostActivity());
            SpacingItemDecoration.Spacing itemSpacing = new SpacingItemDecoration.Spacing(margin, margin, 0, 0);
            SpacingItemDecoration decoration = new SpacingItemDecoration(itemSpacing, LinearLayoutManager.HORIZONTAL);
            topVideoList.addItemDecoration(decoration);
        }

        private void setupImages() {
            String[] images = PlaylistManager.getDatabase().getHomeLinks();
            // Requires getHomeLinks to return at least two entries; fewer throws an index exception.
            loadImage(images[0], imageOne, R.drawable.i1);
            loadImage(images[1], imageTwo, R.drawable.i2);
        }

        /**
         * Loads the URL as a bitmap, first as a half-size thumbnail, and caches the source data on
         * disk. errorImage is shown if loading fails. Using the application context ties the
         * request to the application's lifecycle rather than the fragment's.
         */
        private void loadImage(String url, ImageView target, int errorImage) {
            Glide.with(getHostActivity().getApplicationContext())
                    .load(url)
                    .asBitmap()
                    .error(errorImage)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(target);
        }

        private void setupChosenArticles() {
            HorizontalItemAdapter adapter = new HorizontalItemAdapter(getHostActivity()
                    .getApplicationContext(), PlaylistManager.getDatabase().getHomeChosenArticles(),
                    1);
            chosenArticleList.setLayoutManager(new LinearLayoutManager(getHostActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            chosenArticleList.setAdapter(adapter);

            int margin = DimenHelper.getDimenPixels(R.dimen.margin_10, getHostActivity());
            SpacingItemDecoration.Spacing itemSpacing = new SpacingItemDecoration.Spacing(margin, margin, 0, 0);
            SpacingItemDecoration decoration = new SpacingItemDecoration(itemSpacing, LinearLayoutManager.HORIZONTAL);
            chosenArticleList.addItemDecoration(decoration);
        }

        private void setupChosenSounds() {
            HorizontalItemAdapter adapter = new HorizontalItemAdapter(getHostActivity()
                    .getApplicationContext(), PlaylistManager.getDatabase().getHomeChosenSounds(),
                    2);
            chosenSoundList.setLayoutManager(new LinearLayoutManager(getHostActivity(),
                    LinearLayoutManager.HORIZONTAL, false));
            chosenSoundList.setAdapter(adapter);

            int margin = DimenHelper.getDimenPixels(R.dimen.margin_10, getHostActivity());
            SpacingItemDecoration.Spacing itemSpacing = new SpacingItemDecoration.Spacing(margin, margin, 0, 0);
            SpacingItemDecoration decoration = new SpacingItemDecoration(itemSpacing, LinearLayoutManager.HORIZONTAL);
            chosenSoundList.addItemDecoration(decoration);
        }

        /**
         * Shared by the page listener, autoScroll and startAutoScroll. handler is null until
         * startAutoScroll runs.
         */
        private int currentPage = 0;
        private int pageCount;
        private Handler handler;
        // Steps the banner one page back, wrapping around, and reschedules itself
        private Runnable autoScroll = new Runnable() {
            @Override
            public void run() {
                // Moves backwards. With pageCount 4, startAutoScroll sets currentPage to 4, so the
                // steps go 3, 2, 1, 0. The next step gives -1, which wraps to 3.
                currentPage--;
                if (currentPage > pageCount)
                    currentPage = 0;
                else if (currentPage < 0)
                    currentPage = pageCount - 1;
                topPager.setCurrentItem(currentPage);
                // Removing the runnable before re-posting keeps at most one pending copy in the
                // queue.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 5000);
            }
        };

        private void startAutoScroll() {
            try {
                // The Handler binds to the calling thread's looper, here the main thread. It is
                // created even when there are no pages, so stopAutoScroll and resumeAutoScroll
                // have one to use.
                handler = new Handler();
                if (pageCount > 0) {
                    // Starts at the middle item, so 5 pages start at item 2. The first automatic
                    // step follows after 10 seconds, and nothing is scheduled when there are no
                    // pages.
                    topPager.setCurrentItem(pageCount / 2);
                    currentPage = pageCount;
                    handler.postDelayed(autoScroll, 10000);
                }
            } catch (Exception ignore) {
            }
        }

        void stopAutoScroll() {
            handler.removeCallbacks(autoScroll);
        }

        void resumeAutoScroll() {
            // Unlike startAutoScroll's first delay of 10 seconds, a resume schedules the next step
            // after 5 seconds. The pending copy is removed first.
            if (topPager == null) return;
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, 5000);
        }

        private void prepareEntranceAnimation() {
            // Sets the start state: the pager is enlarged 1.5 times, shifted down 100 px and half
            // transparent. Titles are hidden, and lists and images are slightly faded and shifted
            // down.
            topPager.setScaleX(1.5f);
            topPager.setScaleY(1.5f);
            topPager.setTranslationY(100);
            topPager.setAlpha(0.5f);

            videoTitle.setTranslationY(100);
            videoTitle.setAlpha(0f);
            chooseTitle.setTranslationY(100);
            chooseTitle.setAlpha(0f);
            soundTitle.setTranslationY(100);
            soundTitle.setAlpha(0f);

            topVideoList.setAlpha(.8f);
            topVideoList.setTranslationY(150);

            chosenArticleList.setAlpha(.8f);
            chosenArticleList.setTranslationY(150);

            chosenSoundList.setAlpha(.8f);
            chosenSoundList.setTranslationY(150);

            imageOne.setTranslationY(50);
            imageOne.setAlpha(.8f);

            imageTwo.setTranslationY(50);
            imageTwo.setAlpha(.8f);
        }

        void playEntranceAnimation() {
            animateTopPager();
            animateSections();
            animateImages();
        }

        void animateTopPager() {
            // After 100 ms it returns the pager over 400 ms to full alpha, normal scale and no
            // offset.
            topPager.animate()
                    .setStartDelay(100)
                    .alpha(1)
                    .translationY(0)
                    .translationY(10)
                    .translationY(0)
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(400)
                    .start();
        }

        /**
         * All titles and lists start after 200 ms. Lists finish in 400 ms, while titles take 700
         * ms, so lists settle first.
         */
        void animateSections() {
            videoTitle.animate()
                    .setStartDelay(200)
                    .setDuration(700)
                    .translationY(0)
                    .alpha(1)
                    .start();

            topVideoList.animate()
                    .alpha(1)
                    .setStartDelay(200)
                    .setDuration(400)
                    .translationY(0)
                    .start();

            chooseTitle.animate()
                    .setStartDelay(200)
                    .setDuration(700)
                    .translationY(0)
                    .alpha(1)
                    .start();

            chosenArticleList.animate()
                    .alpha(1)
                    .setStartDelay(200)
                    .setDuration(400)
                    .translationY(0)
                    .start();

            soundTitle.animate()
                    .setStartDelay(200)
                    .setDuration(700)
                    .translationY(0)
                    .alpha(1)
                    .start();

            chosenSoundList.animate()
                    .alpha(1)
                    .setStartDelay(200)
                    .setDuration(400)
                    .translationY(0)
                    .start();
        }

        /**
         * The images start last, after 300 ms, and reach full alpha and no offset over 400 ms.
         */
        private void animateImages() {
            imageOne.animate()
                    .translationY(0)
                    .setDuration(400)
                    .setStartDelay(300)
                    .alpha(1)
                    .start();
            imageTwo.animate()
                    .translationY(0)
                    .setDuration(400)
                    .setStartDelay(300)
                    .alpha(1)
                    .start();
        }
    }
}
