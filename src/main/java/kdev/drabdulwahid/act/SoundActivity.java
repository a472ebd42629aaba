/*
 * Lists the sounds of one category and drives a separate playback service through an EventBus,
 * inside a sliding panel that switches between a small player strip and a full player. The launch
 * extras are kept in a bundle that survives recreation through the saved state: the category name
 * under "_1", the category id under "_2" and an optional sound id under "_4". Selecting a sound
 * starts the service if it is not alive and posts a load intent, and the control buttons post
 * play, pause, next or previous commands. The service replies with state, progress and track-info
 * events, and the subscriber methods turn these into titles, button icons, seek bar values and the
 * playerState code. The bus subscription lasts only from onStart to onStop, so replies posted
 * while the activity is stopped are not received here.
 */
package kdev.drabdulwahid.act;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.Loading;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.adapter.SoundAdapter;
import kdev.drabdulwahid.helper.PlaylistActions;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.listener.ArticleSelectListener;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.model.intent.IntentHolder;
import kdev.drabdulwahid.model.query.PlayerProgress;
import kdev.drabdulwahid.model.query.PlayerState;
import kdev.drabdulwahid.model.query.TrackInfo;
import kdev.drabdulwahid.services.PlayService;
import kdev.drabdulwahid.services.ServiceIntents;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundActivity extends AppCompatActivity implements ArticleSelectListener {
    /**
     * Read by sendControlCommand to scope next and previous lookups. Nothing in this class assigns
     * it: PlayService sets it to the category of the sound it loads.
     */
    public static int currentCategoryId;
    /**
     * Id of the sound the UI treats as current, written on selection, on next and previous, and by
     * service replies. Its default of 0 makes sendControlCommand ignore every command until a
     * sound is known.
     */
    public static int currentId;
    /**
     * Set true in onDestroy and false again in onStart, and readable from other classes because it
     * is public and static.
     */
    public static boolean destroyed;
    /**
     * Set false whenever this activity asks the service to start, and reset to true when the
     * activity is destroyed.
     */
    public static boolean serviceIdle = true;

    private View backAction;
    private SlidingUpPanelLayout slidingPanel;
    private LinearLayout playingLayout;
    private RecyclerView soundRecycler;
    private RelativeLayout mainPlayerLayout;

    /* Data porviders*/
    private Bundle _bundle;
    private int playerState = 0; // 0 = paused or preparing, 1 = playing, 2 = stopped.


    /* UI BACK PANE (Small View) */
    private ImageButton nextArticleButton;
    private ImageButton playArticleButton;
    private ImageButton previousArticleButton;
    private CustomTextView titleText;
    private CustomTextView categoryText;
    private ImageView backButton;
    private Loading loadingView;

    /* UI BACK PANE (MAIN PANE UI )*/
    private CustomTextView mainTitle;
    private CustomTextView mainCategoryTitle;
    private CustomTextView currentTimeText;
    private CustomTextView totalTimeText;
    private ImageView  largeImage;
    private SeekBar seekBar;
    private ImageButton shareButton, nextButton, playButton, previousButton, downloadButton;

    /* Variable holders */
    private ArticleLink currentSound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        // A saved bundle under "_21" takes priority over the intent extras, so a recreated
        // activity keeps the category it was opened with.
        if (savedInstanceState !=null && savedInstanceState.containsKey("_21")){
            _bundle = savedInstanceState.getBundle("_21");
        }else
            _bundle = parseExtras(getIntent());

        AnalyticsLogger.logScreenView(getString(R.string.sound));
        // Without extras there is no category id to list, so the activity closes, and the return
        // keeps bindViews and setupRecycler from reading a null bundle.
        if(_bundle == null){
            finish();
            return;
        }
         // The category name also becomes the toolbar title and the category label passed to
         // analytics.
         String name = _bundle.getString("_1"); // category name
        // set tool bar
        new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        }).setTitle(name);


        Toolbar tt = (Toolbar) findViewById(R.id.mtool);
        // setSupportActionBar only runs when the theme supplies no action bar of its own.
        if(getSupportActionBar()== null)setSupportActionBar(tt);


        // bindViews must come first, because setupRecycler may call onArticleSelected at once, and
        // that writes to the title views and the loading view.
        bindViews();
        setupRecycler();
        // start the service:
        startServiceIfNeeded();
    }

    /**
     * Returns null when either the intent or its extras are absent, and onCreate then finishes the
     * activity.
     */
    private Bundle parseExtras(Intent intent){
        if (intent != null){
            if(intent.getExtras() == null)return null;
            return intent.getExtras();
        }else return null;
    }


    private void bindViews(){
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout1);
        backAction = findViewById(R.id.back_action);
        // Brought to the front so it draws above the panel content; it starts hidden and is shown
        // by panelListener as the panel opens.
        backAction.bringToFront();
        backAction.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow inside the panel only collapses the full player and does not
                // leave the activity.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        playingLayout = (LinearLayout) findViewById(R.id.playing_layout);

        mainPlayerLayout = (RelativeLayout) findViewById(R.id.main_player_layout);

        slidingPanel.setPanelSlideListener(panelListener);

        loadingView = (Loading) findViewById(R.id.img_play_layout);

        // Back pane UI initialization.
        titleText = (CustomTextView) findViewById(R.id.title_player);
        categoryText = (CustomTextView) findViewById(R.id.title_player_category);
        nextArticleButton = (ImageButton) findViewById(R.id.next_article);
        playArticleButton = (ImageButton) findViewById(R.id.play_article);
        previousArticleButton   = (ImageButton) findViewById(R.id.previous_article);

        // The small strip and the full player share one listener, which maps each matching pair of
        // buttons to the same handler.
        playArticleButton.setOnClickListener(clickListener);
        nextArticleButton.setOnClickListener(clickListener);
        previousArticleButton.setOnClickListener(clickListener);
        largeImage = (ImageView) findViewById(R.id.large_image);


        // MAIN APPLICATION UI initialization
        mainTitle = (CustomTextView) findViewById(R.id.main_title);
        mainCategoryTitle = (CustomTextView) findViewById(R.id.main_category_title);
        currentTimeText = (CustomTextView) findViewById(R.id.current_state);
        totalTimeText = (CustomTextView) findViewById(R.id.total_state);
        seekBar = (SeekBar) findViewById(R.id.my_seek);
        shareButton = (ImageButton) findViewById(R.id.btnShare);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        previousButton = (ImageButton) findViewById(R.id.btnPrevious);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        downloadButton = (ImageButton) findViewById(R.id.btnDownload);

        shareButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);

        seekBar.setOnSeekBarChangeListener(seekListener);



    }

    private void setupRecycler(){
        soundRecycler = (RecyclerView) findViewById(R.id.sound_recycler);
        soundRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Lists every sound returned for the category id in "_2", with the activity itself
        // receiving selection callbacks.
        SoundAdapter adapter = new SoundAdapter(this, PlaylistManager.getDatabase().getSoundsByCategory(_bundle.getInt("_2")), this);
        soundRecycler.setAdapter(adapter);
        // A sound id under "_4" is selected immediately, as if tapped: for id 7, its title is
        // looked up and ArticleLink(7, title, category name) goes to onArticleSelected, which
        // starts playback.
        int id = _bundle.getInt("_4",-1);
        if (id != -1){
            String title = PlaylistManager.getDatabase().getItemTitle(id);
            onArticleSelected(new ArticleLink(id,title,_bundle.getString("_1")));
        }
    }

    /**
     * PlayService.alive decides the path: a running service enables panel dragging at once, and
     * otherwise the service is started and dragging stays disabled until a started or resumed
     * state event enables it.
     */
    private void startServiceIfNeeded(){
        boolean ss = PlayService.alive;
        if (ss){
            setPanelTouchEnabled(true);
            Log.e("s","running");
        }else {
            Log.e("s","not running");
            Intent serviceIntent = new Intent(getApplicationContext(), PlayService.class);
            serviceIntent.setAction(PlaylistManager.actions().start);
            new ContextWrapper(getBaseContext()).startService(serviceIntent);
            serviceIdle = false;
            setPanelTouchEnabled(false);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Asks a running service to send its state again, so the UI reflects changes made while
        // the activity was hidden.
        if (PlayService.alive) org.greenrobot.eventbus.EventBus.getDefault().post(ServiceIntents.requestState());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with the unregister in onStop, so the @Subscribe methods run
        // only while the activity is started.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        destroyed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // With the stop-on-exit setting on, a close action is posted only if nothing is playing
        // (state 0 or 2), so a playing sound keeps running after the activity ends.
        destroyed = true;
        if (PlaylistManager.isStopOnExitEnabled(getApplicationContext())){
            if (playerState == 0 || playerState == 2){
                Intent intent = new Intent();
                intent.setAction(PlaylistManager.actions().close);
                org.greenrobot.eventbus.EventBus.getDefault().post(intent);
            }
        }
        serviceIdle = true;
        super.onDestroy();
    }


    /* SLIDE PANEL CHANGE LISTENER */
    private SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        // lastOffset and collapsing track the slide direction: a rising offset means expanding, a
        // falling one means collapsing, and offset 1 (fully open) counts as expanding.
        private float lastOffset = 0f;
        private boolean collapsing;
        @Override
        public void onPanelSlide(View panel, float o) {
            if (o > lastOffset){
                lastOffset = o;
                collapsing = false;
            }else if (o == 1){
                collapsing= false;
            }else {
                collapsing= true;
                lastOffset = o;
            }
            // The back control and the full player both fade in with the offset, from invisible at
            // 0 to opaque at 1.
            backAction.setAlpha(o);
            mainPlayerLayout.setAlpha(o);
            if (collapsing){
                // While collapsing, the strip's alpha is 1 - 6o, so o = 0.05 gives 0.7; the strip
                // and the back control swap visibility at 0.1.
                playingLayout.setAlpha(1-(6*o));
                if (o < 0.1){
                     playingLayout.setVisibility(View.VISIBLE);
                     backAction.setVisibility(View.GONE);
                }else{
                    playingLayout.setVisibility(View.GONE);
                    backAction.setVisibility(View.VISIBLE);
                }

            }else {
                // While expanding, the alpha is 1 - 8o, so o = 0.1 gives 0.2 and the strip is
                // fully faded from 0.125; the back control appears above 0.1 and the strip is
                // hidden from 0.2.
                playingLayout.setAlpha(1-(8*o));
                if (o > 0.1){
                    backAction.setVisibility(View.VISIBLE);
                }else {
                    backAction.setVisibility(View.GONE);
                }

                if (o >= 0.2){
                    playingLayout.setVisibility(View.GONE);
                }else {
                    playingLayout.setVisibility(View.VISIBLE);
                }
            }


        }

        @Override
        public void onPanelCollapsed(View panel) {
            // Tells the service whether the full player is on screen; expanding also requests a
            // fresh state so the full player shows current values.
            org.greenrobot.eventbus.EventBus.getDefault().post(ServiceIntents.setUiVisible(false));
        }

        @Override
        public void onPanelExpanded(View panel) {
            org.greenrobot.eventbus.EventBus.getDefault().post(ServiceIntents.setUiVisible(true));
            org.greenrobot.eventbus.EventBus.getDefault().post(ServiceIntents.requestState());

        }

        @Override
        public void onPanelAnchored(View panel) {

        }

        @Override
        public void onPanelHidden(View panel) {

        }
    };


   @Override
    public void onArticleSelected(ArticleLink article) {
        AnalyticsLogger.logContentViewWithCategory(article.getId(),getString(R.string.sound),_bundle.getString("_1"));
        currentSound = article;
        // The delayed sendPlayIntent reads currentSound when it runs, so a sound selected during
        // the 2000 ms wait is the one that gets loaded.
        if (!PlayService.alive){
            Intent serviceIntent = new Intent(getApplicationContext(), PlayService.class);
            serviceIntent.setAction(PlaylistManager.actions().start);
            new ContextWrapper(getBaseContext()).startService(serviceIntent);
            serviceIdle = false;
            showLoading();
            // give the service time to start before sending the play request
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendPlayIntent();
                }
            }, 2000);
        }else sendPlayIntent();
    }


    /**
     * Updates both title panes, makes the sound current and posts a load intent with autoplay on.
     * The url is sent empty, and the id, title and category title are wrapped in a bundle under
     * the bundle extra key.
     */
    private void sendPlayIntent(){
        updateTitleAndCategory(currentSound.getTitle(), currentSound.getId());
        currentId = currentSound.getId();
        Intent intent = new Intent();
        intent.setAction(PlaylistManager.actions().load);
        Bundle b = new Bundle();
        b.putInt(PlaylistManager.extras().id,currentSound.getId());
        b.putString(PlaylistManager.extras().url,"");
        b.putBoolean(PlaylistManager.extras().autoPlay,true);
        b.putString(PlaylistManager.extras().subtitle, PlaylistManager.getDatabase().getItemCategoryTitle(currentId));
        b.putString(PlaylistManager.extras().title,currentSound.getTitle());
        intent.putExtra(PlaylistManager.extras().bundle,b);
        org.greenrobot.eventbus.EventBus.getDefault().post(intent);
    }

    /* EVENTS RECIVED FROM BUS */

    /**
     * Update the player on different states.
     * @param data Player state that is received from bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerState(PlayerState data) {
        // State codes from the service are 1 stopped, 2 preparing, 3 started, 4 paused and 5
        // resumed. Any other code is ignored.
        switch (data.getState()){
            // A forced stop disables panel dragging and sets playerState to 2, and in that state
            // onPlayClicked sends nothing.
            case 1: // forced stop
                onPlaybackStopped();
                setPanelTouchEnabled(false);
                playerState = 2;
                break;

            case 2: // preparing playback
                showLoading();
                playerState = 0;
                break;
            case 3: // playback started
                setPanelTouchEnabled(true);
                // Until the service is ready, the track's title is re-read from the repository.
                onPlaybackStarted(data.getTrackId(),data.isServiceReady());
                setPanelTouchEnabled(true);
                // playerState 1 makes the next play click send a pause command.
                playerState = 1;
                break;

            case 5: // resumed
                onPlaybackResumed();
                setPanelTouchEnabled(true);
                playerState = 1;
                break;

            case 4: // paused
                onPlaybackPaused();
                playerState = 0;
                break;
        }
    }

    /**
     * Update the seekbar with given data.
     * @param query PlayerProgress that contains the current position and duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSeekUI(PlayerProgress query){
        updateProgress(query);
    }


    /**
     * Called when the service sends back the sound it is playing.
     * @param data data sent by the service
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onNowPlaying(TrackInfo data){
        // Priority 1 runs this after onUpdateResume, which has priority 2, when both handle the
        // same post.
        playerState = 1;
        currentId = data.getTrackId();
        // updateSoundInfo shows index 1 as the title and index 2 as the category line; index 0
        // only goes into the ArticleLink, so an empty string is enough here.
        String strings[] = new String[]{"", data.getTitle(), data.getSubtitle()};
        updateSoundInfo(strings);
        onPlaybackResumed();
    }

    /**
     *
     * @param holder IntentHolder action holder receieved from bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onUpdateResume(IntentHolder holder){
        // A holder without an intent means nothing is loaded, so the titles are cleared and the
        // state becomes stopped.
        if (holder.getIntent() == null){
            updateSoundInfo(new String[]{"","",""});
            playerState = 2;
        }else{
            // The id extra falls back to the current id when the intent does not carry it.
            currentId = holder.getIntent().getIntExtra(PlaylistManager.extras().id, currentId);
            String[] strings = new String[]{
                    holder.getIntent().getStringExtra(PlaylistManager.extras().data),
                    holder.getIntent().getStringExtra(PlaylistManager.extras().title),
                    holder.getIntent().getStringExtra(PlaylistManager.extras().subtitle)
            };
            updateSoundInfo(strings );


            // The playing flag picks the pause icons and state 1, or the play icons and state 0,
            // so the play button sends the matching command next.
            if (holder.getIntent().getBooleanExtra(PlaylistManager.extras().playing,false)){
                playArticleButton.setImageResource(R.drawable.ic_pause_bl);
                playButton.setImageResource(R.drawable.ic_pause_sel);
                playerState = 1;
            }else{
                playArticleButton.setImageResource(R.drawable.ic_playing_bl);
                playButton.setImageResource(R.drawable.ic_play_sel);
                playerState = 0;
            }

        }

    }


    void showLoading(){
        loadingView.start();
    }

    void hideLoading(){
            loadingView.stop();
    }

    /**
     * Controls whether the user can drag the sliding panel open or closed.
     */
    void setPanelTouchEnabled(boolean state){
        slidingPanel.setTouchEnabled(state);
    }

    /*CLICK LISTENERS */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.next_article:
                case R.id.btnNext:
                    onNextClicked();
                    break;
                case R.id.play_article:
                case R.id.btnPlay:
                    onPlayClicked();
                    break;
                case R.id.previous_article:
                case R.id.btnPrevious:
                    onPreviousClicked();
                    break;
                case R.id.btnShare:
                    onShareClicked();
                    break;
                case R.id.btnDownload:
                    onDownloadClicked();
                    break;
            }
        }
    };

    /** HANDLERS FOR EVENT */
    private void onPlayClicked() {
        // Only states 0 and 1 send a command; in state 2, after a stop, the button does nothing.
        if (playerState == 0) {
            sendControlCommand(10, currentId); // play
        }else if (playerState == 1) {
            sendControlCommand(11,currentId); // pause
        }
    }

    private void onNextClicked(){
        sendControlCommand(13,currentId);
    }

    private void onPreviousClicked() {
        sendControlCommand(14,currentId);
    }

    private void onShareClicked() {
        // Sharing needs a title on screen, so nothing is shared before a sound has been shown.
        if (!TextUtils.isEmpty(titleText.getText().toString())){
            PlaylistActions.share(getApplicationContext(),currentId,titleText.getText().toString(),false);
        }
    }

    private void onDownloadClicked(){
        PlaylistActions.download(this,currentId, titleText.getText().toString());
    }

    /*
    * (SEEK BAR)
    */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags post seekTo; the setProgress calls in updateProgress report fromUser
            // as false, so they are not sent back to the service.
            if(fromUser){
                org.greenrobot.eventbus.EventBus.getDefault().post(ServiceIntents.seekTo( seekBar.getProgress()));
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

   /* SERVICE PIPLINE */

    /**
     * Sends the control intents to service to perform specified controls.
     * @param action control code: 10 play, 11 pause, 12, 13 next, 14 previous
     * @param soundId holds the id value of the curret sound /article
     */
    private void sendControlCommand(int action , int soundId) {
        // An id of 0 means no sound has been chosen yet, so every command is ignored.
        if (soundId == 0)return;
        Intent intent = null;
        // Codes 10, 11 and 12 are forwarded unchanged, while 13 and 14 first pick the target sound
        // here and update the titles before the service answers.
        switch (action){
            case 12:
                intent = ServiceIntents.control(action);
                break;
            case 10:
                intent = ServiceIntents.control(action);
                break;
            case 11:
                intent = ServiceIntents.control(action);
                break;
            case 13:
                try
                {
                    // Direction 0 asks for the next track within currentCategoryId. null means the
                    // end was reached, so playback wraps to the first track. Element 0 holds the id.
                    String [] _next = PlaylistManager.getDatabase().getAdjacentItem(0,soundId,currentCategoryId);
                    if ( _next != null)
                        currentId =Integer.parseInt(_next[0]);
                    else {
                        _next = PlaylistManager.getDatabase().getLatestItemInCategory(currentCategoryId);
                        currentId = Integer.parseInt(_next[0]);
                    }
                    updateSoundInfo(_next);

                    intent = ServiceIntents.buildDetailIntent(action, currentId, _next);
                }catch (Exception e){}
                break;
            case 14:
                try
                {
                    // Direction 1 asks for the previous track, with the same fallback to
                    // getLatestItemInCategory when there is none.
                    String [] _next = PlaylistManager.getDatabase().getAdjacentItem(1,soundId,currentCategoryId);
                    if ( _next != null)
                        currentId =Integer.parseInt(_next[0]);
                    else {
                        _next = PlaylistManager.getDatabase().getLatestItemInCategory(currentCategoryId);
                        currentId = Integer.parseInt(_next[0]);
                    }

                    updateSoundInfo(_next);

                    intent = ServiceIntents.buildDetailIntent(action, currentId, _next);
                }catch (Exception e){}
                break;
        }
        if (intent != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(intent);
        }
    }


    /**
     * Expects at least three elements: index 0 is passed to ArticleLink, index 1 is the title on
     * both panes and index 2 is the category line on both panes.
     */
    private void updateSoundInfo(String [] data){
        currentSound = new ArticleLink(currentId, data[1], data[0]);
        currentSound.setId(currentId);
        currentSound.setTitle(data[1]);
        titleText.setSelected(true);
        titleText.setText(data[1]);
        categoryText.setText(data[2]);
        mainTitle.setText(data[1]);
        mainCategoryTitle.setText(data[2]);
    }

    /**
     * The category is looked up by id instead of being passed in, so both panes show the
     * repository's category for that sound.
     */
    private void updateTitleAndCategory(String data, int id){
        titleText.setText(data);
        String category = PlaylistManager.getDatabase().getItemCategoryTitle(id);
        categoryText.setText(category);
        mainTitle.setText(data);
        mainCategoryTitle.setText(category);
    }

    /**
     * Stops the loading animation and hides its view, then switches both play buttons to pause
     * icons.
     */
    private void onPlaybackStarted(int trackId, boolean serviceReady) {
        titleText.setSelected(true);
        playArticleButton.setImageResource(R.drawable.ic_pause_bl);
        playButton.setImageResource(R.drawable.ic_pause_sel);
        hideLoading();

        loadingView.setVisibility(View.GONE);
        if (!serviceReady)showPlayingInfo(trackId);

    }

    /**
     * Updates only the small strip, so the full player's titles stay as they were.
     */
    private void showPlayingInfo(int id ){
        String title = PlaylistManager.getDatabase().getItemTitle(id);
        String category = PlaylistManager.getDatabase().getItemCategoryTitle(id);
        titleText.setText(title);
        titleText.setSelected(true);
        categoryText.setText(category);
    }

    private void onPlaybackPaused() {
        titleText.setSelected(false);
        playArticleButton.setImageResource(R.drawable.ic_playing_bl);
        playButton.setImageResource(R.drawable.ic_play_sel);


    }

    /**
     * Hides the loading view, so a resume that follows a preparing state clears the spinner.
     */
    private void onPlaybackResumed() {
        titleText.setSelected(true);
        playArticleButton.setImageResource(R.drawable.ic_pause_bl);
        playButton.setImageResource(R.drawable.ic_pause_sel);
        loadingView.setVisibility(View.GONE);

    }

    /**
     * Also disables panel dragging, which onPlayerState repeats for the forced-stop case.
     */
    private void onPlaybackStopped() {
        titleText.setSelected(false);
        playArticleButton.setImageResource(R.drawable.ic_playing_bl);
        playButton.setImageResource(R.drawable.ic_play_sel);

        slidingPanel.setTouchEnabled(false);

    }

    public void updateProgress(PlayerProgress data) {
        currentTimeText.setText(data.getPositionText());
        totalTimeText.setText(data.getDurationText());
        // Duration and position are in the same unit that seekTo sends back.
        seekBar.setMax(data.getDuration());
        seekBar.setProgress(data.getPosition());

    }

    /* ACTIVITY SAVE STATE*/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the launch bundle under "_21", the key that both onCreate and
        // onRestoreInstanceState read back.
        outState.putBundle("_21",_bundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same bundle that onCreate already read, and leaves the current one in place
        // when the key is missing.
        if (savedInstanceState != null && savedInstanceState.containsKey("_21")){
            _bundle = savedInstanceState.getBundle("_21");
        }
    }
}
