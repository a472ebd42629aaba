/*
 * Robolectric tests that drive the main screen and follow each tap to the screen or link it opens:
 * the five-tab pager, the side drawer, the search button, the home rows and banner, the article
 * paging, the category tabs and the medicine tab. Each test launches MainActivity, taps real views
 * and then checks pager scroll offsets, tab icon resources, the extras of the next started intent
 * or the play counts kept by PlaylistManager. The helpers share one rule: work posted to the main
 * looper does not run until `idle()` or `idleFor` is called, so every check of layout or loaded
 * data is preceded by one of them. `opened` consumes one started intent per call, so its calls
 * must follow the order of the clicks.
 */
package kdev.drabdulwahid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import kdev.drabdulwahid.act.ArticleActivity;
import kdev.drabdulwahid.act.ArticleDetailActivity;
import kdev.drabdulwahid.act.MainActivity;
import kdev.drabdulwahid.act.RegisterActivity;
import kdev.drabdulwahid.act.SearchActivity;
import kdev.drabdulwahid.act.SoundActivity;
import kdev.drabdulwahid.act.WebLoaderActivity;
import kdev.drabdulwahid.act.ZanyaryakanActivity;
import kdev.drabdulwahid.helper.PlaylistManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends App {
    /**
     * Icons indexed by tab position: the selected tab must show ACTIVE[i] and every other tab
     * INACTIVE[i], so both arrays must list the five tabs in their on-screen order.
     */
    private static final int[] ACTIVE = {R.drawable.ic_writing, R.drawable.ic_wtars, R.drawable.ic_wtars_v, R.drawable.ic_med, R.drawable.ic_home};
    private static final int[] INACTIVE = {R.drawable.ic_writing_dis, R.drawable.ic_wtars_dis, R.drawable.ic_wtars_v_dis, R.drawable.ic_med_dis, R.drawable.ic_home_dis};

    @Test
    public void mainScreenTabsFollowPagerDrawerAndSearch() throws Exception {
        // The screen must open with five tabs and on page 4, the tab whose active icon is ic_home.
        MainActivity main = App.launch();
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getChildCount());
        // `assertPage` runs the looper first, so the checks see the finished layout.
        assertPage(main, 4);

        // Tapping a tab must scroll the pager to that page and move the active icon with it.
        tab(main, 0);
        assertPage(main, 0);
        tab(main, 3);
        assertPage(main, 3);

        DrawerLayout drawer = main.findViewById(R.id.drawer);
        // The menu button opens the drawer on the END side.
        main.findViewById(R.id.navMenu).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // While the drawer is open, back must only close it; the activity must not finish.
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(main.isFinishing());

        // The search button is expected to start SearchActivity.
        main.findViewById(R.id.search).performClick();
        App.open(main, SearchActivity.class);
    }

    @Test
    public void homeShowsRowsAndOpensAndCountsEachItem() throws Exception {
        MainActivity main = App.launch();
        ViewPager banner = main.findViewById(R.id.top_article);
        // The banner fills its pages asynchronously, so the test waits until it has a width
        // (needed for the division below) and shows four texts.
        Waits.until("the banner pages", () -> banner.getWidth() > 0 && App.texts(banner).size() == 4);
        // Current page from the scroll offset, for example scrollX 960 with a width of 480 gives
        // page 2.
        int page = banner.getScrollX() / banner.getWidth();
        // Five seconds of simulated time lets the banner's delayed auto-advance run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The banner must be on (page + 3) % 4, one page lower with wrap-around: page 2 goes to 1
        // and page 0 goes to 3.
        assertEquals((page + 3) % 4, banner.getScrollX() / banner.getWidth());

        RecyclerView videos = main.findViewById(R.id.top_video_recycler);
        RecyclerView articles = main.findViewById(R.id.choosed_article_recycler);
        RecyclerView sounds = main.findViewById(R.id.choosed_sound_recycler);
        // Home rows hold 3 videos, 3 chosen articles and 4 chosen sounds.
        assertEquals(List.of(3, 3, 4), List.of(videos.getChildCount(), articles.getChildCount(), sounds.getChildCount()));

        // A video tap opens its YouTube address directly, not an app screen.
        videos.getChildAt(0).performClick();
        Intent video = App.nextStarted();
        assertEquals("https://www.youtube.com/watch?v=a1B2c3D4e5F", video.getDataString());
        articles.getChildAt(0).performClick();
        // The article id is passed in the "_2" extra and the sound id in "_4".
        assertEquals(104, opened(ArticleDetailActivity.class).getIntExtra("_2", 0));
        sounds.getChildAt(0).performClick();
        assertEquals(404, opened(SoundActivity.class).getIntExtra("_4", 0));
        // The banner image is taken from the page currently shown by the pager.
        App.pageAt(banner).findViewById(R.id.article_image).performClick();
        assertEquals(102, opened(ArticleDetailActivity.class).getIntExtra("_2", 0));
        // Each of the four taps adds one entry with times 1, in click order; type is 1 for the
        // video (id 301), 0 for both articles and 2 for the sound.
        assertEquals("[{\"id\":301,\"times\":1,\"type\":1},{\"id\":104,\"times\":1,\"type\":0},"
                + "{\"id\":404,\"times\":1,\"type\":2},{\"id\":102,\"times\":1,\"type\":0}]",
                new Gson().toJson(PlaylistManager.getDatabase().getLocalData()));
    }

    @Test
    public void articlesTabAddsNextPageAtBottom() throws Exception {
        // The content is filled before launching, so the articles tab starts with a full first
        // page.
        App.updateContent();
        MainActivity main = App.launch();
        tab(main, 0);
        RecyclerView list = main.findViewById(R.id.article_recycler);
        // The first page holds 30 rows.
        assertEquals(30, list.getChildCount());
        // Pending layout runs before the scroll, and the page load triggered at the bottom runs
        // after it.
        idle();
        list.scrollTo(0, Integer.MAX_VALUE);
        idle();
        // Reaching the end appends exactly one more row, at index 30, and it opens article 106.
        assertEquals(31, list.getChildCount());
        assertEquals("وتاری ١٠٦", App.texts(list.getChildAt(30)).get(0));
        list.getChildAt(30).performClick();
        assertEquals(106, opened(ArticleDetailActivity.class).getIntExtra("_2", 0));
    }

    @Test
    public void categoryTabsOpenSoundsAndVideos() throws Exception {
        App.updateContent();
        MainActivity main = App.launch();
        // Tab 1 lists sound categories. Its row shows the category title and a count followed by
        // the wtar string.
        tab(main, 1);
        idle();
        // The recycler is looked up inside the page the pager currently shows, because each
        // category tab has its own `category_recycler`.
        RecyclerView sounds = App.pageAt(main.findViewById(R.id.main_pager)).findViewById(R.id.category_recycler);
        assertEquals(List.of("وتارە دەنگییەکان", "٤ " + main.getString(R.string.wtar)), App.texts(sounds));
        sounds.getChildAt(0).performClick();
        // The category id (3) reaches SoundActivity in "_2".
        assertEquals(3, opened(SoundActivity.class).getIntExtra("_2", 0));

        tab(main, 2);
        idle();
        RecyclerView videos = App.pageAt(main.findViewById(R.id.main_pager)).findViewById(R.id.category_recycler);
        assertEquals(List.of("ڤیدیۆ تەندروستییەکان", "٣ " + main.getString(R.string.wtar)), App.texts(videos));
        videos.getChildAt(0).performClick();
        // A video category first shows an alert dialog with a list. Choosing item 0 starts that
        // video's YouTube address.
        shadowOf((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(0);
        assertEquals("https://www.youtube.com/watch?v=Qm3Np5Lr7Kt", App.nextStarted().getDataString());
    }

    @Test
    public void medicalArticleListAndDetailWithShare() throws Exception {
        App.updateContent();
        MainActivity main = App.launch();
        tab(main, 3);
        // The nusrawakan entry opens an ArticleActivity list.
        main.findViewById(R.id.nusrawakan).performClick();
        ArticleActivity list = App.open(main, ArticleActivity.class);
        RecyclerView rows = list.findViewById(R.id.article_recycler);
        // The window's texts are the header string followed by the titles of the three article
        // rows.
        assertEquals(List.of(main.getString(R.string.nusraw), "فشاری خوێن", "نەخۆشی شەکرە", "ڕێنمایی پزیشکی"), App.texts(list.getWindow().getDecorView()));
        rows.getChildAt(0).performClick();
        ArticleDetailActivity detail = App.open(list, ArticleDetailActivity.class);
        String content = "پشکنینی فشاری خوێن مانگی جارێک یارمەتی ناسینەوەی زووی نەخۆشی دەدات.";
        // The detail screen shows the title twice and then the body. Only the first three texts
        // are compared.
        assertEquals(List.of("فشاری خوێن", "فشاری خوێن", content), App.texts(detail.getWindow().getDecorView()).subList(0, 3));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.article_image).getVisibility());
        detail.findViewById(R.id.share).performClick();
        // Share starts a chooser. The real share intent sits in EXTRA_INTENT, and its text is the
        // title, a blank line and the body.
        Intent share = App.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("فشاری خوێن\n\n" + content, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void medicineTabOpensItsScreens() throws Exception {
        MainActivity main = App.launch();
        tab(main, 3);
        TextView chief = main.findViewById(R.id.bashi_pzishki);
        // The label is compared with the exact escaped code points, including the zero-width
        // joiner, so a visually equal string with different characters would fail.
        assertEquals("\u0628\u0647\u200c\u0634\u06cc \u067e\u0632\u06cc\u0634\u0643\u06cc", chief.getText().toString());
        chief.performClick();
        // This label opens article 10 directly, not a list.
        assertEquals(10, opened(ArticleDetailActivity.class).getIntExtra("_2", 0));

        main.findViewById(R.id.registr).performClick();
        // RegisterActivity is expected to load the clinic's patient page in its WebView.
        RegisterActivity register = App.open(main, RegisterActivity.class);
        assertEquals("https://clinic.example/Patient/", shadowOf((WebView) register.findViewById(R.id.web)).getLastLoadedUrl());
        // Taps keep going to `main` after other screens are opened. Each one is matched to the
        // next started intent, in order.
        main.findViewById(R.id.nusrawakan).performClick();
        // The two list entries differ only by the "_2" id passed to ArticleActivity: 26 and 27.
        assertEquals(26, opened(ArticleActivity.class).getIntExtra("_2", 0));
        main.findViewById(R.id.chalakiImg).performClick();
        assertEquals(27, opened(ArticleActivity.class).getIntExtra("_2", 0));
        main.findViewById(R.id.zanyaryakan).performClick();
        App.open(main, ZanyaryakanActivity.class);
        main.findViewById(R.id.lekolenawa).performClick();
        WebLoaderActivity web = App.open(main, WebLoaderActivity.class);
        // WebLoaderActivity is expected to show the entry's label as its title and load the news
        // page with the entry's fixed query.
        assertEquals(main.getString(R.string.lekolenawa), ((TextView) web.findViewById(R.id.title_ac)).getText().toString());
        assertEquals("http://clinic.example/patient/news.aspx?id=9&MapID=8", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    /**
     * Checks both the pager offset and the icons. For example, with a width of 480, page 3
     * requires scrollX 1440 and only tab 3 showing its ACTIVE icon.
     */
    private static void assertPage(MainActivity main, int page) {
        idle();
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(page * pager.getWidth(), pager.getScrollX());
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < 5; i++) {
            ImageView icon = tabs.getChildAt(i).findViewById(R.id.tab_image);
            // The drawable is identified by the resource it was created from, and the tab index is
            // the failure message.
            assertEquals("tab " + i, i == page ? ACTIVE[i] : INACTIVE[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** Taps the icon that fills tab {@code index}, where a user's tap lands. */
    private static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tab_layout)).findViewWithTag(index).performClick();
    }

    /**
     * Pops the next started activity intent and fails unless it targets `type`. It returns the
     * intent so the caller can read its extras.
     */
    private static Intent opened(Class<? extends Activity> type) {
        Intent intent = App.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs the tasks due now on the paused main looper without moving the clock, so delayed work
     * such as the banner's advance stays pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
