/*
 * Builds and runs the app's main screen: a five-page pager with custom icon tabs, an end-side
 * navigation drawer, a sliding overlay that is shown while a database update runs, a player bar
 * that swaps places with a social menu, and an entry point that reacts to notification extras.
 * onCreate wires the views in a fixed order, and onResume reschedules jobs, checks permissions and
 * settles update results. Work is handed to background services as Firebase JobDispatcher jobs
 * whose extras are Bundles keyed by short preference-style keys. The activity is registered on the
 * default EventBus only between onStart and onStop, and in that window its handlers receive
 * update-progress ids and player state changes on the main thread. The public static fields
 * updateState, updateResult and isInForeground keep their values across instances, and any code
 * can read them.
 */
package kdev.drabdulwahid.act;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Calendar;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.EqualizerView;
import kdev.drabdulwahid.UI.Loading;
import kdev.drabdulwahid.UI.SocialLauncher;
import kdev.drabdulwahid.UI.widgets.DimenHelper;
import kdev.drabdulwahid.UI.widgets.FontManager;
import kdev.drabdulwahid.adapter.MainPagerAdapter;
import kdev.drabdulwahid.adapter.NavigationAdapter;
import kdev.drabdulwahid.helper.BundleBuilder;
import kdev.drabdulwahid.helper.DatabaseHelper;
import kdev.drabdulwahid.helper.JsonHelper;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.helper.PreferenceStore;
import kdev.drabdulwahid.model.ItemsResponse;
import kdev.drabdulwahid.model.NavigationItem;
import kdev.drabdulwahid.model.query.PlayerState;
import kdev.drabdulwahid.model.intent.IntentHolder;
import kdev.drabdulwahid.model.response.IdWrapper;
import kdev.drabdulwahid.services.BackgroundTask;
import kdev.drabdulwahid.services.BackgroundUpdate;
import kdev.drabdulwahid.services.PlayService;
import kdev.drabdulwahid.services.ServiceIntents;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static kdev.drabdulwahid.UI.widgets.FontManager.FontType.bold;
import static kdev.drabdulwahid.UI.widgets.FontManager.FontType.notoNask;
import static kdev.drabdulwahid.UI.widgets.FontManager.FontType.regular;

public class MainActivity extends AppCompatActivity
{
    private TabLayout     tabLayout;
    private ViewPager     viewPager;
    private DrawerLayout  drawerLayout;
    private View          progressBar;
    private Snackbar      snackbar;
    private FloatingActionMenu socialMenu;
    private View     playerBar;
    private EqualizerView equalizerView;
    private SharedPreferences prefs;
    /**
     * Stays -1 when no result is pending. onResume treats 1 as an update that finished while the
     * activity was away, and this class itself only ever resets it to -1.
     */
    public static int         updateResult = -1;
    /**
     * Set to 0 when updateDatabaseEvent receives id 0 and an update is scheduled. Every path that
     * hides the overlay sets it back to -1, so 0 means an update is in progress.
     */
    public static int         updateState   = -1;
    /**
     * Set true in onStart and false only in onDestroy, so it stays true while the activity is
     * stopped but not yet destroyed.
     */
    public static boolean     isInForeground;
    /**
     * Kept as a field so the button listener built in showPermissionDialog can dismiss it. Each
     * call to showPermissionDialog replaces it.
     */
    AlertDialog        dialog;
    /**
     * Index i is both tab i and pager page i. Both arrays must keep the same length and order,
     * because updateTabIcons indexes them with the same position. Their five entries make five
     * tabs.
     */
    int[]    tabIconsInactive    = {R.drawable.ic_writing_dis, R.drawable.ic_wtars_dis, R.drawable.ic_wtars_v_dis, R.drawable.ic_med_dis, R.drawable.ic_home_dis};
    int[]    tabIconsActive      = {R.drawable.ic_writing, R.drawable.ic_wtars, R.drawable.ic_wtars_v, R.drawable.ic_med, R.drawable.ic_home};
    /**
     * Starts at 4, the last tab, which matches the page that setupTabs opens with
     * setCurrentItem(4).
     */
    private  int      currentTab = 4;

    /**
     * Order matters: getStoredAppCount loads prefs, which handleIntent and onResume read later. The
     * pager is set up before the tabs, and setupProgress sets up the player views that the
     * EventBus handlers use.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A notification can open this screen without the splash, which otherwise does these two.
        PlaylistManager.init(getApplicationContext());
        JsonHelper.init();
        overridePendingTransition(R.anim.open, R.anim.close);
        setContentView(R.layout.activity_main);
        getStoredAppCount();
        setupViewPager();
        setupNavigation();
        setupProgress();
        handleIntent();
    }

    /**
     * Besides returning the stored app count (0 when unset), this assigns prefs and logs the screen
     * view. onCreate calls it only for these side effects, so it must run before any prefs read.
     */
    private int getStoredAppCount()
    {
        AnalyticsLogger.logScreenView(getString(R.string.main));
        this.prefs = PreferenceStore.getPreferences(this.getApplicationContext());
        // Returns 0 until something has stored "_7".
        return this.prefs.getInt("_7", 0);
    }

    /**
     * Queues the device registration job unless the "_15" flag is set. It runs on every onResume,
     * carrying the stored "_16" string, the current app count and "_5" = 2.
     */
    private void scheduleDeviceRegistration()
    {
        // When the "_15" flag is true, the method returns before any dispatcher or job is created.
        if(this.prefs.getBoolean("_15", false))
        {
            return;
        }
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // Calling getStoredAppCount here also logs another main screen view, so each onResume that
        // gets past the "_15" check logs once more.
        Bundle bundle = new BundleBuilder().put("_16", this.prefs.getString("_16", null)).put("_7", this.getStoredAppCount()).put("_5", 2).build();
        // The fixed tag "_appjobs_notification" together with setReplaceCurrent(true) means a
        // pending job with that tag is replaced rather than queued again on every resume.
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(BackgroundTask.class).setLifetime(2).setTag("_appjobs_notification").setTrigger(Trigger.NOW).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setReplaceCurrent(true).setExtras(bundle).setConstraints(new int[]{2}).build());
    }

    /**
     * Compares the stored "_19" time with the current time, both in epoch seconds. For example, a
     * stored 1000 and a current 101001 give 101000 < 101001, so the upload is due. When "_19" is
     * unset it is read as 0, so the check passes.
     */
    private boolean isUsageUploadDue()
    {
        return ((PreferenceStore.getPreferences(this).getLong("_19", 0) + 100000L) < (Calendar.getInstance().getTimeInMillis() / 1000));
    }

    /**
     * Does two independent things. It reacts to a notification's extras, and then it decides
     * whether a usage upload job should be queued.
     */
    private void handleIntent()
    {
        Intent intent = this.getIntent();

        // Only intents that carry a "note_id" extra take this branch. Launches without it go
        // straight to the upload check.
        if(intent != null && intent.hasExtra("note_id"))
        {
            String note_id = intent.getStringExtra("note_id");
            String messageType = intent.getStringExtra("type");
            final String msg = intent.getStringExtra("message");
            final String url = intent.getStringExtra("url");

            // Reports the opened notification to BackgroundTask with "_5" = 3. The execution
            // window asks the job to start between 200 and 300 seconds from now.
            Bundle bundle = new BundleBuilder().put("_5", 3).put("note_id", note_id).build();
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(BackgroundTask.class).setLifetime(2).setTag("_appjobs_open_tag").setTrigger(Trigger.executionWindow(200, 300)).setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setReplaceCurrent(false).setExtras(bundle) .setConstraints(new int[]{2}).build());

            // "1".equals is false for a null "type" extra. Only types "1" and "2" show a dialog,
            // and any other or missing type shows nothing.
            if("1".equals(messageType))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton("\u0643\u0631\u062f\u0646\u0647\u200c\u0648\u0647\u200c\u06cc \u067e\u0647\u200c\u062e\u0634\u06cc \u0641\u0647\u200c\u06cc\u0633\u0628\u0648\u0643", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SocialLauncher aSLaunchurl;
                        aSLaunchurl = new SocialLauncher(MainActivity.this);
                        // The positive button of type "1" ignores the intent's "url" extra and
                        // always opens this fixed address through SocialLauncher.openUrl.
                        aSLaunchurl.openUrl("http://lectures.example/mobileapp/live.php");
                    }
                    }).setNegativeButton("\u0644\u0627\u0628\u0631\u062f\u0646", new DialogInterface.OnClickListener() {
                    // Left empty, so this button only closes the dialog, which AlertDialog does by
                    // default on any button click.
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                    }).setTitle(getString(R.string.app_name1)).setMessage(msg);
                    // Skips showing the dialog when the activity is already finishing, since a
                    // dialog cannot be attached to a window that is going away.
                    if(!this.isFinishing())
                    {
                        builder.create().show();
                    }
            }
            else if("2".equals(messageType))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton("\u0643\u0631\u062f\u0646\u0647\u200c\u0648\u0647\u200c\u06cc \u067e\u0647\u200c\u062e\u0634\u06cc \u06cc\u0648\u062a\u0648\u0628", new DialogInterface.OnClickListener()
                    {
                // Uses the final url captured from the intent, which is null if the notification
                // carried no "url" extra.
                public void onClick(DialogInterface dialog, int which) {
                    SocialLauncher aSLaunchurl = new SocialLauncher(MainActivity.this);
                    aSLaunchurl.openYoutubeUrl(url);
                    }
                    }).setNegativeButton("\u0644\u0627\u0628\u0631\u062f\u0646", new DialogInterface.OnClickListener()
                    {
                    public void onClick(DialogInterface dialog, int which) { }
                    }).setTitle(getString(R.string.app_name1)).setMessage(msg);
                    if(!this.isFinishing())
                    {
                        builder.create().show();
                    }
            }
        }

        // nothing more to do until the interval has passed
        if(!this.isUsageUploadDue())
        {
            return;
        }

        // A non-empty "_17" holds JSON saved by an earlier check, and it is kept as is without
        // reading the database again.
        String usages = PreferenceStore.getPreferences(this).getString("_17", "");

        if(TextUtils.isEmpty(usages))
        {
            // Only runs when no JSON is cached. The local usage rows are read from the database
            // that PlaylistManager.init prepared.
            ArrayList<ItemsResponse.ItemUsage> itemsUsages = PlaylistManager.getDatabase().getLocalData();

            if(itemsUsages == null)
            {
                // With no usage data, "_19" is stamped with the current epoch second, so the next
                // 100000 seconds pass before this check runs again, and no job is queued.
                PreferenceStore.getPreferences(this).edit().putLong("_19", (Calendar.getInstance().getTimeInMillis() / 1000)).apply();
                return;
            }
            else
            {
                // store the items into prefs
                usages = JsonHelper.toJson(new ItemsResponse(itemsUsages));
                // This branch leaves "_19" unchanged, unlike the null branch above.
                PreferenceStore.getPreferences(this).edit().putString("_17", usages).apply();
            }
        }

        // schedule the played-items job
        Bundle bundle = new BundleBuilder().put("_5", 0).build();
        // The extras carry only "_5" = 0, so the usage JSON travels through preferences and not
        // through this Bundle.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The 0 to 1 second window starts the job almost at once. setReplaceCurrent(true) on a
        // fixed tag keeps a single pending copy of it.
        dispatcher.mustSchedule(
                (dispatcher.newJobBuilder()).setService(BackgroundTask.class)
                        .setLifetime(2).setTag("_appjobs_playedItem_tag")
                        .setTrigger(Trigger.executionWindow(0, 1))
                        .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setReplaceCurrent(true)
                        .setExtras(bundle).setConstraints(new int[]{2})
                        .build());
    }

    /**
     * Both header buttons share menuClickListener, which branches on the view id. The drawer list
     * is built by pairing each title with the icon at the same index.
     */
    private void setupNavigation()
    {
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer);
        this.findViewById(R.id.navMenu).setOnClickListener(this.menuClickListener);
        this.findViewById(R.id.search).setOnClickListener(this.menuClickListener);
        String[] menuTitles = this.getResources().getStringArray(R.array.navigation_titles);
        TypedArray array = this.getResources().obtainTypedArray(R.array.navigation_icon);
        // The icon array is sized from navigation_icon, but the loop below runs over the titles,
        // so navigation_icon needs at least as many entries as navigation_titles.
        int[] icons = new int[array.length()];
        for(int id = 0; id < array.length(); id++)
        {
            icons[id] = array.getResourceId(id, 0);
        }
        // The TypedArray is recycled once the resource ids have been copied out, and only the
        // plain int ids are kept after this.
        array.recycle();
        ArrayList<NavigationItem> items = new ArrayList();
        for(int i = 0; i < menuTitles.length; i++)
        {
            items.add(new NavigationItem(i, icons[i], menuTitles[i]));
        }
        // The adapter receives the drawer layout as well as the items.
        NavigationAdapter navigationAdapter = new NavigationAdapter(this, items, this.drawerLayout);
        RecyclerView navigationList = (RecyclerView) findViewById(R.id.navigation_recycleView);
        navigationList.setLayoutManager(new LinearLayoutManager(this));
        navigationList.setAdapter(navigationAdapter);
        this.findViewById(R.id.kurdishDeveloper).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                SocialLauncher aSLaunchurl = new SocialLauncher(MainActivity.this);
                aSLaunchurl.openDeveloperFacebookPage();
            }
        });
    }

    /**
     * Caches the player views that setPlayerVisible toggles. It is reached from setupProgress
     * inside onCreate, so these fields are set before onStart registers the EventBus handlers that
     * use them.
     */
    private void setupPlayer()
    {
        this.socialMenu = (FloatingActionMenu) this.findViewById(R.id.social);
        socialMenu.setIconAnimated(false);
        this.equalizerView = (EqualizerView) this.findViewById(R.id.equalizer_view);
        this.playerBar = this.findViewById(R.id.active_player);
        // Raised above its sibling views so the bar is not hidden by the pager.
        this.playerBar.bringToFront();
        this.equalizerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While something is playing, the equalizer opens the sound screen for the playing
                // item's category. Otherwise it opens LocalActivity.
                if(PlayService.playing)
                {
                    // The current id is looked up again on each click, so the category id and title
                    // reflect whatever is playing at that moment.
                    int categoryId = PlaylistManager.getDatabase().getItemCategoryId(SoundActivity.currentId);
                    String categoryTitle = PlaylistManager.getDatabase().getCategoryTitle(categoryId);
                    // open sound activity
                    Intent openSoundAct = new Intent(MainActivity.this, SoundActivity.class);
                    // The category title goes under "_1" and its id under "_2".
                    Bundle args = new BundleBuilder().put("_1", categoryTitle).put("_2", categoryId).build();
                    openSoundAct.putExtras(args);
                    openSoundAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(openSoundAct);
                }
                else
                {
                    Intent openLocalAct = new Intent(MainActivity.this.getApplicationContext(), LocalActivity.class);
                    openLocalAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivity(openLocalAct);
                }
            }
        });
    }

    /**
     * Resets every tab to its inactive icon and then marks only currentTab as active. For example,
     * with currentTab 2, tabs 0 to 4 get tabIconsInactive, and tab 2 then gets tabIconsActive[2].
     */
    private void updateTabIcons()
    {
        try
        {
            for(int i = 0; i < tabIconsInactive.length; i++)
            {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                assert tab != null;
                assert tab.getCustomView() != null;
                ((ImageView) tab.getCustomView().findViewById(R.id.tab_image)).setImageResource(tabIconsInactive[i]);
            }
            TabLayout.Tab tab = tabLayout.getTabAt(currentTab);
            assert tab != null;
            assert tab.getCustomView() != null;
            ((ImageView) tab.getCustomView().findViewById(R.id.tab_image)).setImageResource(tabIconsActive[currentTab]);
        }
        catch(Exception ex)
        {
            // A missing tab or custom view, or an out-of-range currentTab, ends up here and is
            // printed, so the icons are left partly updated instead of crashing the activity.
            ex.printStackTrace();
        }
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        // A click on the search view opens SearchActivity and logs the click. A click on any other
        // view using this listener, such as navMenu, opens the drawer from the END edge.
        @Override public void onClick(View view)
        {
            if(view.getId() == R.id.search)
            {
                Intent search = new Intent(MainActivity.this.getApplicationContext(), SearchActivity.class);
                MainActivity.this.startActivity(search);
                AnalyticsLogger.logObjectClicked(MainActivity.this.getString(R.string.search_btn));
            }
            else
            {
                MainActivity.this.drawerLayout.openDrawer(Gravity.END);
            }
        }
    };

    @Override protected void onStart()
    {
        super.onStart();
        // Registering here rather than in onResume means the handlers are already active when
        // onResume posts the state request.
        EventBus.getDefault().register(this);
        isInForeground = true;
    }

    @Override protected void onStop()
    {
        // From here until the next onStart, no EventBus events reach this activity. onResume asks
        // a live service for its state again to catch up.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override protected void onDestroy()
    {
        isInForeground = false;
        // Closes the shared database that PlaylistManager hands out.
        PlaylistManager.getDatabase().close();
        super.onDestroy();
    }

    /**
     * Creates the pager, routes page changes to selectTab, and then builds the tabs. setupTabs
     * must come last because it moves viewPager to page 4.
     */
    private void setupViewPager()
    {
        this.viewPager = (ViewPager) this.findViewById(R.id.main_pager);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(int i, float v, int i1)
            {
            }

            @Override public void onPageSelected(int position)
            {
                // Keeps currentTab and the tab icons in step when the user swipes between pages.
                MainActivity.this.selectTab(position);
            }

            @Override public void onPageScrollStateChanged(int i)
            {
            }
        });
        this.setupTabs();
    }

    /**
     * Builds one custom tab for each inactive icon. The image in each tab stores its index as a
     * tag, and a click on the image reads that tag back to select the page.
     */
    private void setupTabs()
    {
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        int i = 0;

        for(int res : tabIconsInactive)
        {
            TabLayout.Tab tabView = this.tabLayout.newTab().setCustomView(R.layout.custom_tab);
            assert tabView.getCustomView() != null;
            ImageView imageView = (ImageView) tabView.getCustomView().findViewById(R.id.tab_image);
            imageView.setImageResource(res);
            // Set before the increment, so the first image is tagged 0 and the last is tagged 4.
            imageView.setTag(i);
            i++;

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    // The tag was stored as an int and comes back boxed, so it is unboxed here to
                    // recover the position.
                    int position = (int) view.getTag();
                    MainActivity.this.selectTab(position);
                }
            });

            tabLayout.addTab(tabView);
        }

        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override public void onTabSelected(TabLayout.Tab tab)
            {
                MainActivity.this.selectTab(tab.getPosition());
            }

            @Override public void onTabUnselected(TabLayout.Tab e)
            {
                // TabLayout reports the tab being left before the newly selected one, so
                // onTabSelected runs after this and sets the final currentTab and icons.
                MainActivity.this.currentTab = e.getPosition();
                MainActivity.this.updateTabIcons();
            }

            @Override public void onTabReselected(TabLayout.Tab e)
            {
                MainActivity.this.currentTab = e.getPosition();
            }
        });

        // Opens on the last page. The page change listener then calls selectTab(4), which
        // highlights the matching icon.
        this.viewPager.setCurrentItem(4);
        this.tabLayout.bringToFront();
    }

    /**
     * Public and shared by the page listener, the tab image clicks and the tab listener. Passing
     * false jumps to the page without a smooth scroll.
     */
    public void selectTab(int tab)
    {
        this.currentTab = tab;
        this.viewPager.setCurrentItem(this.currentTab, false);
        this.updateTabIcons();
    }

    /**
     * Hides the update overlay and starts its Loading animation in the background.
     * updateDatabaseEvent starts it again when the overlay slides in. The player views are set up
     * here and the social menu is raised last.
     */
    private void setupProgress()
    {
        this.progressBar = this.findViewById(R.id.progressbar);
        this.progressBar.setVisibility(View.GONE);
        TextView progressTitle = (TextView) this.progressBar.findViewById(R.id.progress_title);
        Loading loading = (Loading) this.progressBar.findViewById(R.id.my_loading);
        loading.start();

        Typeface font = FontManager.getTypeface(this, notoNask);
        progressTitle.setTypeface(font);
        this.setupPlayer();
        this.findViewById(R.id.social).bringToFront();
    }

    /**
     * Runs on each return to the foreground. It reschedules the registration job, asks a live
     * player service to refresh, checks permissions and settles any update result that arrived
     * while the activity was hidden.
     */
    @Override protected void onResume()
    {
        super.onResume();
        this.scheduleDeviceRegistration();
        if(PlayService.alive)
        {
            // Only posted while the service reports itself alive. Any reply reaches the EventBus
            // handlers, which were registered in onStart.
            EventBus.getDefault().post(ServiceIntents.requestState());
        }
        // Runs on every resume, so the permission dialog keeps coming back for as long as either
        // permission is missing.
        this.showPermissionDialog();
        // updateState 0 means an update was started. updateResult 1 means it finished while the
        // activity was away, so only the result message is shown.
        if(updateState == 0)
        {
            if(updateResult == 1)
            {
                updateResult = -1;
                // showUpdatedSnackbar also resets updateState and hides the overlay. This branch
                // leaves the "_12" flag as it is.
                showUpdatedSnackbar();
            }
            else
            {
                updateResult = -1;
                if(this.snackbar != null)
                {
                    snackbar.dismiss();
                }
                if(this.progressBar != null)
                {
                    this.progressBar.setVisibility(View.GONE);
                    ((Loading) this.progressBar.findViewById(R.id.my_loading)).stop();
                }
                // The overlay is cleared and the state reset before the flag check, so a pending
                // "_12" message appears over a hidden overlay.
                updateState = -1;

                // "_12" is cleared before the message is shown, so each time the flag is set it
                // produces one message here.
                if(this.prefs.getBoolean("_12", false))
                {
                    this.prefs.edit().putBoolean("_12", false).apply();
                    showUpdatedSnackbar();
                }
            }
        }
        else
        {
            // Also covers the case where updateDatabaseEvent set "_12" and showed the message
            // while the activity was visible. The flag is still true then, so the next resume
            // shows the message once more and clears it.
            if(this.prefs.getBoolean("_12", false))
            {
                this.prefs.edit().putBoolean("_12", false).apply();
                showUpdatedSnackbar();
            }
        }
        if(this.playerBar != null)
        {
            // Raised again on each resume so the player bar stays above any views that were
            // brought forward in the meantime.
            this.playerBar.bringToFront();
        }
    }

    private void showUpdatedSnackbar()
    {
        // Runs on the UI thread, so it can be called from any thread. The new Handler created
        // inside is therefore bound to the main looper.
        this.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                updateState = -1;
                if(progressBar != null)
                {
                    progressBar.setVisibility(View.GONE);
                    ((Loading) MainActivity.this.progressBar.findViewById(R.id.my_loading)).stop();
                }
                // Saved in the field so later update events and onResume can dismiss it.
                snackbar = Snackbar.make(findViewById(R.id.mainContent), getString(R.string.updateed), Snackbar.LENGTH_SHORT);
                TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTypeface(FontManager.getTypeface(MainActivity.this, regular));
                textView.setGravity(Gravity.END);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenHelper.getScaledDimen(R.dimen.text_s_20, getApplicationContext()));
                snackbar.show();
                // Waits one second before the insert-count message so the two snackbars do not
                // appear at the same moment.
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        showInsertedSnackbar();
                    }
                }, 1000);
            }
        });
    }

    private void showInsertedSnackbar()
    {
        // Reads the insert count from "_11". A count of zero or below, including the -1 written
        // after each display, shows nothing.
        final int inserted = this.prefs.getInt("_11", 0);

        if(inserted <= 0)
        {
            return;
        }
        // For a stored 12, the text is "( ", then 12 passed through
        // DatabaseHelper.toPersianDigits, then " ) ", then the inserted string.
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.mainContent), "( " + DatabaseHelper.toPersianDigits(String.valueOf(inserted)) + " ) " + getString(R.string.inserted), Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(FontManager.getTypeface(MainActivity.this, regular));
        textView.setGravity(Gravity.END);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenHelper.getScaledDimen(R.dimen.text_s_20, getApplicationContext()));
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // Tapping the message text dismisses the long snackbar early.
                snackbar.dismiss();
            }
        });
        // Written before show() so that a second call shows nothing until some code stores a new
        // positive count.
        this.prefs.edit().putInt("_11", -1).apply();
        snackbar.show();
    }

    /**
     * Receives update events on the UI thread, where id 0 shows the overlay. Id 0 starts an update,
     * id 2 ends one without a result, and any other id ends one and reports it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void updateDatabaseEvent(IdWrapper wrapper)
    {
        if(wrapper.getId() == 0)
        {
            // Any earlier message is dismissed and dropped, so it cannot cover the overlay.
            if(this.snackbar != null)
            {
                this.snackbar.dismiss();
                this.snackbar = null;
            }
            if(this.progressBar != null)
            {
                // Starts the overlay fully transparent and 100 pixels up, then slides it into
                // place over 500 ms. The Loading animation starts only once the slide has
                // finished.
                this.progressBar.setAlpha(0f);
                this.progressBar.setTranslationY(-100f);
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.animate().translationY(0).alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) { }
                    @Override public void onAnimationEnd(Animator animator) {
                        ((Loading) MainActivity.this.progressBar.findViewById(R.id.my_loading)).start(); }
                    @Override public void onAnimationCancel(Animator animator) { }
                    @Override public void onAnimationRepeat(Animator animator) { }
                }).start();
            }
            // Marked as running before the job is queued. If the activity is away when the update
            // ends, onResume finds 0 and settles the state.
            updateState = 0;
            // Re-reads "_7" for the job's extras, which also logs one more main screen view.
            int appCount = this.getStoredAppCount();
            this.scheduleUpdate(appCount);
        }
        else if(wrapper.getId() == 2)
        {
            this.runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    // The event can arrive as the activity is closing. In that case the views are
                    // left alone and updateState keeps its value.
                    if(MainActivity.this.isFinishing() || MainActivity.this.isDestroyed())
                    {
                        return;
                    }
                    if(MainActivity.this.snackbar != null)
                    {
                        MainActivity.this.snackbar.dismiss();
                    }
                    if(MainActivity.this.progressBar != null)
                    {
                        MainActivity.this.progressBar.setVisibility(View.GONE);
                        ((Loading) MainActivity.this.progressBar.findViewById(R.id.my_loading)).stop();
                    }
                    MainActivity.updateState = -1;
                }
            });
        }
        else
        {
            this.runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    if(MainActivity.this.isFinishing() || MainActivity.this.isDestroyed())
                    {
                        return;
                    }
                    if(MainActivity.this.snackbar != null)
                    {
                        MainActivity.this.snackbar.dismiss();
                    }
                    MainActivity.updateState = -1;
                    if(MainActivity.this.progressBar != null)
                    {
                        MainActivity.this.progressBar.setVisibility(View.GONE);
                        ((Loading) MainActivity.this.progressBar.findViewById(R.id.my_loading)).stop();
                    }

                    // Without both permissions, the overlay is still hidden but no message is
                    // shown and "_12" is not set.
                    if(hasPermissions())
                    {
                        PreferenceStore.getPreferences(MainActivity.this.getApplicationContext()).edit().putBoolean("_12", true).apply();
                        MainActivity.this.showUpdatedSnackbar();
                    }
                }
            });
        }
    }

    /**
     * Queues the background update for the given app count and the last update time, with "_9" set
     * to false. The 1 to 3 window lets it start almost at once.
     */
    private void scheduleUpdate(int appCount)
    {
        // Pairs the app count with the database's last update time and sends "_9" as false.
        Bundle bundle = new BundleBuilder()
                .put("_7", appCount)
                .put("_8", PlaylistManager.getDatabase().getLastUpdateTime())
                .put("_9", false).build();

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // setReplaceCurrent(true) on the fixed tag means repeated id-0 events replace the queued
        // update job rather than stacking copies of it.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(BackgroundUpdate.class)
                .setLifetime(2)
                .setTag("_appjobs_background_update")
                .setTrigger(Trigger.executionWindow(1, 3))
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL).setReplaceCurrent(true)
                .setExtras(bundle).setConstraints(new int[]{2})
                .build());
    }

    /**
     * Builds a fresh dialog with a custom title view on every call while a permission is missing.
     * Its only button dismisses it and then may show a snackbar that links to the app's settings
     * page.
     */
    private void showPermissionDialog()
    {
        if(!this.hasPermissions())
        {
            AlertDialog.Builder aD = new AlertDialog.Builder(this);
            View customView = this.getLayoutInflater().inflate(R.layout.alert_d, null);
            View customView2 = this.getLayoutInflater().inflate(R.layout.progress_title, null);
            TextView msg = (TextView) customView.findViewById(R.id.t1);
            TextView title = (TextView) customView2.findViewById(R.id.p_title);
            title.setText(this.getString(R.string.alert_msg4));
            Button b1 = (Button) customView.findViewById(R.id.b1);

            Typeface typeface = FontManager.getTypeface(this, regular);
            msg.setTypeface(typeface);
            title.setTypeface(typeface);
            b1.setTypeface(typeface);

            b1.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    dialog.dismiss();
                    // This call can also issue the permission request, and the answer arrives in
                    // onRequestPermissionsResult with code 100.
                    if(shouldShowPermissionRationale())
                    {
                        Snackbar settingsSnackbar = Snackbar.make(findViewById(R.id.mainContent), getString(R.string.alert_msg3), Snackbar.LENGTH_INDEFINITE);
                        settingsSnackbar.setAction(getString(R.string.alert_msg2), new View.OnClickListener()
                        {
                            @Override public void onClick(View view)
                            {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package URI points the details screen at this app.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                        TextView textView = (TextView) settingsSnackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTypeface(typeface);
                        textView.setMaxLines(5);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        Button button = (Button) settingsSnackbar.getView().findViewById(R.id.snackbar_action);
                        button.setTypeface(typeface);

                        settingsSnackbar.show();
                    }
                }
            });
            aD.setCustomTitle(customView2);
            aD.setView(customView);

            this.dialog = aD.create();
            // Not shown when the activity is finishing. The dialog field is still replaced in that
            // case.
            if(!this.isFinishing())
            {
                this.dialog.show();
            }
        }
    }

    /**
     * Returns true from API 23 onward, the first level at which dangerous permissions are granted
     * at runtime.
     */
    public static boolean isMarshmallowOrLater()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Below API 23 the permissions are granted at install, so this returns true without checking.
     * From API 23 on, it returns false on the first of the two permissions that is not granted.
     */
    private boolean hasPermissions()
    {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        if(isMarshmallowOrLater())
        {
            for(String permission : permissions)
            {
                int result = ContextCompat.checkSelfPermission(this, permission);
                if(result != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true as soon as either permission needs a rationale. For each permission checked
     * that does not need one, it requests both permissions with code 100, so when neither needs a
     * rationale, requestPermissions is called twice and false is returned.
     */
    private boolean shouldShowPermissionRationale()
    {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE};
        for(String permission : permissions)
        {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
            {
                return true;
            }
            else
            {
                ActivityCompat.requestPermissions(this, permissions, 100);
            }
        }
        return false;
    }

    /**
     * Code 100 matches the request made above. Results with any other code are passed to the
     * superclass.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch(requestCode)
        {
            case 100:
                for(int i = 0; i < permissions.length; i++)
                {
                    if(permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || (permissions[i].equals(android.Manifest.permission.READ_PHONE_STATE)))
                    {
                        // The first denied storage or phone permission shows one settings snackbar
                        // and returns, so at most one appears. When all are granted, nothing is
                        // shown.
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            Snackbar genericSnackbar = Snackbar.make(findViewById(R.id.mainContent), getString(R.string.alert_msg3), Snackbar.LENGTH_INDEFINITE);

                            genericSnackbar.setAction(getString(R.string.alert_msg2), new View.OnClickListener()
                            {
                                @Override public void onClick(View view)
                                {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });

                            TextView textView = (TextView) genericSnackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setTypeface(FontManager.getTypeface(this, regular));
                            textView.setMaxLines(5);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            Button button = (Button) genericSnackbar.getView().findViewById(R.id.snackbar_action);
                            button.setTypeface(FontManager.getTypeface(this, regular));

                            genericSnackbar.show();
                            return;
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2) public void onUpdateResume(IntentHolder holder)
    {
        // A holder without an intent hides the player. Otherwise the "playing" extra decides, and
        // a missing extra counts as false.
        if(holder.getIntent() == null)
        {
            this.setPlayerVisible(false);
        }
        else if(holder.getIntent().getBooleanExtra(PlaylistManager.extras().playing, false))
        {
            this.setPlayerVisible(true);
        }
        else
        {
            this.setPlayerVisible(false);
        }
    }

    /**
     * The player bar and the social menu are shown in turn, never both at once. The equalizer
     * animates only while the bar is visible. It depends on setupPlayer having filled these
     * fields.
     */
    private void setPlayerVisible(boolean visible)
    {
        if(visible)
        {
            this.socialMenu.setVisibility(View.GONE);
            this.equalizerView.start();
            this.playerBar.setVisibility(View.VISIBLE);
        }
        else
        {
            this.playerBar.setVisibility(View.GONE);
            this.socialMenu.setVisibility(View.VISIBLE);
            this.equalizerView.stop();
        }
    }

    /**
     * States 3 and 5 show the player and states 1 and 4 hide it. Any other state leaves the current
     * one unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onPlayerState(PlayerState state)
    {
        switch(state.getState())
        {
            case 3:
                this.setPlayerVisible(true);
                break;
            case 4:
                this.setPlayerVisible(false);
                break;
            case 1:
                this.setPlayerVisible(false);
                break;
            case 5:
                this.setPlayerVisible(true);
                break;
        }
    }

    public void showNotConnectedSnackbar()
    {
        // Kept in a local variable rather than the field, so the update handlers cannot dismiss
        // this message.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.mainContent), getString(R.string.not_connected), Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(FontManager.getTypeface(getApplicationContext(), bold));
        textView.setGravity(Gravity.END);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimenHelper.getScaledDimen(R.dimen.text_s_20, getApplicationContext()));
        snackbar.show();
    }

    /**
     * Each pair of ids leads to the same launcher action and analytics label. The Instagram action
     * has a single id, and an unknown id does nothing.
     */
    public void social(View view) {
        SocialLauncher aSLaunchurl = new SocialLauncher(this);
        switch (view.getId())
        {
            case R.id.twitter:
            case R.id.btn_twitter:
                aSLaunchurl.openTwitter();
                AnalyticsLogger.logObjectClicked(this.getString(R.string.twitter));
                break;
            case R.id.btnFacebook:
            case R.id.btn_facebook:
                aSLaunchurl.openFacebookPage();
                AnalyticsLogger.logObjectClicked(this.getString(R.string.facebook));
                break;
            case R.id.btn_youtube:
            case R.id.btn_youtubeee:
                aSLaunchurl.openYoutubeChannel();
                AnalyticsLogger.logObjectClicked(this.getString(R.string.youtube));
                break;
            case R.id.telegram:
            case R.id.btn_telegram:
                aSLaunchurl.openTelegram();
                AnalyticsLogger.logObjectClicked(this.getString(R.string.telegram));
                break;
            case R.id.btn_insta:
                aSLaunchurl.openInstagram();
                AnalyticsLogger.logObjectClicked(this.getString(R.string.instgram));
                break;
        }
    }

    @Override public void onBackPressed()
    {
        // An open drawer is closed first, so a back press only leaves the screen once the drawer
        // is shut.
        if(this.drawerLayout.isDrawerOpen(Gravity.END))
        {
            this.drawerLayout.closeDrawer(Gravity.END);
        }
        else
        {
            super.onBackPressed();
        }
    }

}
