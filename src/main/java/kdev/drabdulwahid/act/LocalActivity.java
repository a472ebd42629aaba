/*
 * Lists the audio files found under a folder in the public Downloads directory and drives a
 * playback service through EventBus messages. onCreate builds the views, fills the list from disk
 * and starts the service when PlayService.alive is false. Picking a row posts a load intent, and
 * the service answers with PlayerState, PlayerProgress, TrackInfo and IntentHolder events that
 * update the mini player, the expanded player and the seek bar. The activity is registered on the
 * bus only between onStart and onStop, so events posted while it is stopped are not delivered
 * here. The playerState field, set by those events, decides what the play button sends and whether
 * onDestroy posts a close intent.
 */
package kdev.drabdulwahid.act;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

import kdev.drabdulwahid.R;
import kdev.drabdulwahid.UI.CustomTextView;
import kdev.drabdulwahid.UI.Loading;
import kdev.drabdulwahid.UI.ToolbarHolder;
import kdev.drabdulwahid.adapter.DownloadedSoundAdapter;
import kdev.drabdulwahid.listener.ArticleSelectListener;
import kdev.drabdulwahid.listener.BackListener;
import kdev.drabdulwahid.helper.PlaylistManager;
import kdev.drabdulwahid.model.ArticleLink;
import kdev.drabdulwahid.model.intent.IntentHolder;
import kdev.drabdulwahid.model.query.PlayerProgress;
import kdev.drabdulwahid.model.query.PlayerState;
import kdev.drabdulwahid.model.query.TrackInfo;
import kdev.drabdulwahid.services.PlayService;
import kdev.drabdulwahid.services.ServiceIntents;
import kdev.drabdulwahid.services.analytics.AnalyticsLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalActivity extends AppCompatActivity implements ArticleSelectListener
{

	/**
	 * Back row at the top of the expanded panel, faded and shown or hidden by panelListener as the
	 * panel slides.
	 */
	private View backActionView;
	private SlidingUpPanelLayout slidingPanel;
	private ImageView backImage;
	private LinearLayout miniPlayerLayout;
	private RelativeLayout mainPlayerLayout;
	private Loading imageLoading;
	private CustomTextView miniTitle, miniCategory;
	private ImageButton playArticleButton, nextArticleButton, previousArticleButton,
			bottomPlayButton, bottomNextButton, bottomPreviousButton;
	// 0: paused or idle, 1: playing, 2: stopped
	private int playerState = 0;
	private CustomTextView mainTitleText, mainCategoryText;
	private SeekBar seekBar;
	private CustomTextView currentStateText,totalStateText;
	/**
	 * Next and previous buttons hand the current track id to this adapter, which picks the
	 * neighbouring row.
	 */
	private DownloadedSoundAdapter soundAdapter;
	private ArticleLink currentTrack;
	/**
	 * Running counter used as the id of each file found; loadSoundFiles resets it to -1, so the
	 * first file gets id 0.
	 */
	private int trackIndex;

	/**
	 * Static, so it is shared across instances of this activity. It is written by
	 * playCurrentTrack, onNowPlaying and onUpdateResume, and read when rebuilding currentTrack in
	 * setTrackInfo(String[]).
	 */
	public static int currentTrackId;
	/**
	 * Set to false when this activity starts the service and set back to true in onDestroy.
	 */
	public static boolean firstLaunch=true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound);
		String ss=getString(R.string.dabzaneraw);
		AnalyticsLogger.logScreenView(getString(R.string.local_sound));
		ToolbarHolder th=new ToolbarHolder(findViewById(R.id.back_tool), new BackListener() {
			@Override
			public void onBack() {
				finish();
			}
		});
		th.setTitle(ss);

		Toolbar toolbar = (Toolbar) findViewById(R.id.mtool);
		// Installs the toolbar only when the theme has not already supplied an action bar.
		if (getSupportActionBar() == null)
		{
			setSupportActionBar(toolbar);
		}
		// initViews must run first: startPlayService calls setPanelTouchEnabled, which needs
		// slidingPanel to be assigned.
		initViews();
		setupRecycler();
		startPlayService();
	}
	private void initViews(){
		slidingPanel = (SlidingUpPanelLayout)
				findViewById(R.id.sliding_layout1);
		backActionView = findViewById(R.id.back_action);
		// Brought to front so it draws above the panel content, and starts hidden because the
		// panel opens collapsed.
		backActionView.bringToFront();
		backActionView.setVisibility(View.GONE);

		backImage = (ImageView) findViewById(R.id.btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});

		miniPlayerLayout = (LinearLayout) findViewById(R.id.playing_layout);
		mainPlayerLayout = (RelativeLayout) findViewById(R.id.main_player_layout);

		slidingPanel.setPanelSlideListener(panelListener);

		imageLoading = (Loading) findViewById(R.id.img_play_layout);

		miniTitle = (CustomTextView) findViewById(R.id.title_player);
		miniCategory = (CustomTextView) findViewById(R.id.title_player_category);

		nextArticleButton = (ImageButton) findViewById(R.id.next_article);
		playArticleButton = (ImageButton) findViewById(R.id.play_article);
		previousArticleButton = (ImageButton) findViewById(R.id.previous_article);

		playArticleButton.setOnClickListener(clickListener);
		nextArticleButton.setOnClickListener(clickListener);
		previousArticleButton.setOnClickListener(clickListener);

		ImageView largeImage = (ImageView) findViewById(R.id.large_image);

		mainTitleText = (CustomTextView) findViewById(R.id.main_title);
		mainCategoryText = (CustomTextView) findViewById(R.id.main_category_title);

		currentStateText =(CustomTextView) findViewById(R.id.current_state);
		totalStateText = (CustomTextView) findViewById(R.id.total_state);

		seekBar = (SeekBar) findViewById(R.id.my_seek);
		bottomNextButton = (ImageButton) findViewById(R.id.btnNext);
		bottomPreviousButton = (ImageButton) findViewById(R.id.btnPrevious);
		bottomPlayButton = (ImageButton) findViewById(R.id.btnPlay);
		// Share and download are hidden with INVISIBLE rather than GONE, so they keep their space
		// in the bottom bar.
		findViewById(R.id.btnShare).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnDownload).setVisibility(View.INVISIBLE);

		bottomNextButton.setOnClickListener(clickListener);
		bottomPreviousButton.setOnClickListener(clickListener);
		bottomPlayButton.setOnClickListener(clickListener);

		seekBar.setOnSeekBarChangeListener(seekListener);
	}
	private void setupRecycler(){
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sound_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		soundAdapter = new DownloadedSoundAdapter(this,loadSoundFiles(),this);
		recyclerView.setAdapter(soundAdapter);
	}
	private ArrayList<ArticleLink> loadSoundFiles(){
		// PlaylistActions saves downloads under "SampleApp" in the public Download folder. It is
		// created on first use, so a fresh install shows an empty list rather than failing.
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/SampleApp";
		File f = new File(path);
		// mkdir creates only the last folder; if it fails, listFiles below returns null and an
		// empty list is returned.
		if(!f.exists()){
			f.mkdir();
		}
		trackIndex = -1;
		File[] files = f.listFiles();
		ArrayList<ArticleLink> items = new ArrayList<>();
		if(files == null){
			return items;}

		// Top-level folders are expanded through listFilesOf, and single files are wrapped in a
		// one-element array, so both paths go through addFilesToList. For example, a.mp3 followed
		// by sub/b_c.mp3 gives ids 0 "a" and 1 "b c" (listFiles order decides which file comes
		// first).
		for(int i=0; i < files.length; i++)
		{
			if(files[i].isDirectory()){
				addFilesToList(items, listFilesOf(files[i]));
			}else{
				addFilesToList(items, new File[]{files[i]});}
		}


		return items;
	}
	private void addFilesToList(ArrayList<ArticleLink> list, File[] files){
		if(files == null)
			return;

		// Recurses into nested folders. trackIndex grows only for files, so ids follow the order
		// in which files are added to the list.
		for(File file : files){
			if(file.isFile()){
				trackIndex++;
				String name = file.getName();
				String link = file.getPath();
				Log.e("n",link);
				// Removes every ".mp3" (case-sensitive, so ".MP3" stays) and turns underscores
				// into spaces: "my_talk.mp3" becomes "my talk".
				String title = name.replace(".mp3","").replace("_", " ");
				ArticleLink tr = null;
				// If building the link with the trimmed title throws, it is retried with the
				// untrimmed title.
				try {
					tr = new ArticleLink(trackIndex, title.trim(), link);
				}catch (Exception e){
					tr = new ArticleLink(trackIndex, title, link);
				}
				list.add(tr);
			}else{
				addFilesToList(list, file.listFiles());
			}
		}
	}
	private File[] listFilesOf(File dir){
		return dir.listFiles();
	}

	/**
	 * Starts the background service responsible for sound playback if it is not running yet
	 */
	private void startPlayService (){
		// With the service already running, the panel is usable at once. Otherwise touch stays off
		// until a PlayerState of 3 or 5 turns it back on.
		if(PlayService.alive){
			Log.e("s","running");
			setPanelTouchEnabled(true);
		}else {
			Log.e("s","not running");
			Intent intent = new Intent(getApplicationContext(), PlayService.class);
			intent.setAction(PlaylistManager.actions().start);
			ContextWrapper cw = new ContextWrapper(getBaseContext());
			cw.startService(intent);
			firstLaunch = false;
			setPanelTouchEnabled(false);
		}
	}
	/**
	 * Used whenever we resume this activity
	 * If service is still alive,we  send an intent asking for current playing state
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The state request is answered through the bus. onStart has already registered this
		// activity, so the reply reaches its subscribers.
		if(PlayService.alive)
			EventBus.getDefault().post(ServiceIntents.requestState());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EventBus.getDefault().unregister(this);
	}


	@Override
	protected void onDestroy()
	{
		// A close is posted only when the preference is on and nothing is playing (state 0 or 2),
		// so a playing track keeps going after the activity exits.
		if(PlaylistManager.isStopOnExitEnabled(getApplicationContext()) && (playerState==0 || playerState==2)){
			Intent closeIntent = new Intent();
			closeIntent.setAction(PlaylistManager.actions().close);
			EventBus.getDefault().post(closeIntent);
		}
		firstLaunch = true;
		super.onDestroy();

	}
	/**
	 * Callback when an article in the list is selected
	 * @param trackedArticle representing the selected article
	 */
	@Override
	public void onArticleSelected(ArticleLink trackedArticle) {
		currentTrack = trackedArticle;

		// A service that is not running is started first, and the load is posted 2000 ms later
		// with the loader showing meanwhile. When the service is already alive, the load goes out
		// at once.
		if(!PlayService.alive){
			Intent intent = new Intent(getApplicationContext(), PlayService.class);
			intent.setAction(PlaylistManager.actions().start);
			ContextWrapper cw = new ContextWrapper(getBaseContext());
			cw.startService(intent);
			firstLaunch=false;
			showLoading();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					playCurrentTrack();
				}
			}, 2000);
		}else{
			playCurrentTrack();
		}
	}
	private void playCurrentTrack(){
		// Shows the title with the fixed category string before the service answers. The id
		// argument is not used for display.
		setTrackInfo(currentTrack.getTitle(),currentTrack.getId());
		currentTrackId=currentTrack.getId();
		Intent loadIntent = new Intent();
		loadIntent.setAction(PlaylistManager.actions().load);

		Bundle extra = new Bundle();
		extra.putInt(PlaylistManager.extras().id, currentTrack.getId());
		extra.putString(PlaylistManager.extras().url, currentTrack.getLink());
		// autoPlay is false, so the load alone does not start playback.
		extra.putBoolean(PlaylistManager.extras().autoPlay, false);
		extra.putString(PlaylistManager.extras().subtitle, getString(R.string.dabzaneraw));
		extra.putString(PlaylistManager.extras().title, currentTrack.getTitle());

		loadIntent.putExtra(PlaylistManager.extras().bundle, extra);
		EventBus.getDefault().post(loadIntent);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerState(PlayerState state){
		// Maps service codes to UI and playerState: 1 shows stopped and locks the panel (state 2),
		// 2 shows the loader (0), 3 and 5 show playing and unlock the panel (1), 4 shows paused
		// (0). Any other code changes nothing.
		switch (state.getState()){
			case 1:
				showStoppedState();
				setPanelTouchEnabled(false);
				playerState = 2;
				break;
			case 2:
				showLoading();
				playerState = 0;
				break;
			case 3:
				setPanelTouchEnabled(true);
				// Until the service is ready, the title and category are read from the database
				// by the track id.
				onTrackPlaying(state.getTrackId(),state.isServiceReady());
				setPanelTouchEnabled(true);
				playerState = 1;
				break;
			case 4:
				showPausedState();
				playerState = 0;
				break;
			case 5:
				showPlayingState();
				setPanelTouchEnabled(true);
				playerState = 1;
				break;
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateSeekUI(PlayerProgress progress){
		updateSeekBar(progress);
	}
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN,priority = 1)
	public void onNowPlaying(TrackInfo trackInfo){
		playerState = 1;
		currentTrackId = trackInfo.getTrackId();
		setTrackInfo(new String[]{"",trackInfo.getTitle(),trackInfo.getSubtitle()});
		showPlayingState();
	}
	@Subscribe(threadMode = ThreadMode.MAIN,priority = 2)
	public void onUpdateResume(IntentHolder intentHolder){
		// A null intent means there is no track to restore, so the labels are cleared and state 2
		// makes the play button do nothing.
		if(intentHolder.getIntent()==null){
			setTrackInfo(new String[]{"","",""});
			playerState=2;
		}else {
			// If the id extra is missing, the current id is kept.
			currentTrackId = intentHolder.getIntent().getIntExtra(PlaylistManager.extras().id, currentTrackId);
			setTrackInfo(new String[]{intentHolder.getIntent().getStringExtra(PlaylistManager.extras().data),
					intentHolder.getIntent().getStringExtra(PlaylistManager.extras().title),
					intentHolder.getIntent().getStringExtra(PlaylistManager.extras().subtitle)
			});
			if(intentHolder.getIntent().getBooleanExtra(PlaylistManager.extras().playing,false)){
				playArticleButton.setImageResource(R.drawable.ic_pause_bl);
				bottomPlayButton.setImageResource(R.drawable.ic_pause_sel);
				playerState = 1;
			}else{
				playArticleButton.setImageResource(R.drawable.ic_playing_bl);
				bottomPlayButton.setImageResource(R.drawable.ic_play_sel);
				playerState = 0;
			}
		}
	}

	/**
	 * Shows the loading indicator while the track is being prepared
	 */
	void showLoading() {
		imageLoading.start();
	}

	/**
	 * Dismiss (clear) the loader indicator,if it was already being shown
	 */
	void hideLoading()
	{
		imageLoading.stop();
	}

	/**
	 * Enables or disables touch-events on the sliding up panel
	 *
	 * @param enabled
	 *            boolean value to activate or de-activate the touch events
	 */
	void setPanelTouchEnabled(boolean enabled) {
		slidingPanel.setTouchEnabled(enabled);
	}

	private void onPlayPauseClicked()
	{
		// State 0 sends action 10 and state 1 sends action 11. State 2, or no track, sends
		// nothing.
		if(playerState==0)
			sendPlayerAction(10, currentTrackId);
		else if(playerState==1)
			sendPlayerAction(11, currentTrackId);
	}
	private void sendPlayerAction(int action, int id) {
		Intent intent = null;
		// Only codes 10, 11 and 12 produce an intent; any other code posts nothing.
		switch (action) {
			case 10:
				intent = ServiceIntents.control(action);
				break;
			case 11:
				intent = ServiceIntents.control(action);
				break;
			case 12:
				intent = ServiceIntents.control(action);
				break;
		}

		if (intent != null)
			EventBus.getDefault().post(intent);
	}
	/**
	 * Expects at least three items: [0] link, [1] title, [2] subtitle. currentTrack is rebuilt
	 * under currentTrackId, so next and previous work from that id.
	 */
	private void setTrackInfo(String[] track)
	{
		currentTrack = new ArticleLink(currentTrackId,track[1],track[0]);
		currentTrack.setId(currentTrackId);
		currentTrack.setTitle(track[1]);

		miniTitle.setSelected(true);
		miniTitle.setText(track[1]);

		miniCategory.setText(track[2]);

		mainTitleText.setText(track[1]);
		mainCategoryText.setText(track[2]);
	}
	/**
	 * The category is always the fixed string resource, whatever track is given.
	 */
	private void setTrackInfo(String track, int id) {
		String title = track;
		miniTitle.setText(title);

		String category =getString(R.string.dabzaneraw);
		miniCategory.setText(category);
		mainTitleText.setText(title);
		mainCategoryText.setText(category);
	}
	private void onTrackPlaying(int id, boolean serviceReady) {
		miniTitle.setSelected(true);

		playArticleButton.setImageResource(R.drawable.ic_pause_bl);
		bottomPlayButton.setImageResource(R.drawable.ic_pause_sel);
		hideLoading();
		imageLoading.setVisibility(View.GONE);

		// Until the service reports ready, titles come from the database by id. Otherwise the
		// labels already set are kept.
		if (!serviceReady)
			updateTrackInfo(id);
	}
	/**
	 * Updates only the mini player labels; the expanded player titles stay as they were.
	 */
	private void updateTrackInfo(int id) {
		String title = PlaylistManager.getDatabase().getItemTitle(id);
		String category = PlaylistManager.getDatabase().getItemCategoryTitle(id);
		miniTitle.setText(title);
		miniTitle.setSelected(true);

		miniCategory.setText(category);
	}
	private void showPausedState() {
		miniTitle.setSelected(false);

		playArticleButton.setImageResource(R.drawable.ic_playing_bl);
		bottomPlayButton.setImageResource(R.drawable.ic_play_sel);
	}

	private void showPlayingState() {
		miniTitle.setSelected(true);

		playArticleButton.setImageResource(R.drawable.ic_pause_bl);
		bottomPlayButton.setImageResource(R.drawable.ic_pause_sel);
		imageLoading.setVisibility(View.GONE);
	}
	private void showStoppedState(){
		miniTitle.setSelected(false);
		playArticleButton.setImageResource(R.drawable.ic_playing_bl);
		bottomPlayButton.setImageResource(R.drawable.ic_play_sel);
		// Stopping also locks the panel, so it cannot be dragged open without a track.
		slidingPanel.setTouchEnabled(false);
	}
	public void updateSeekBar(PlayerProgress progress){
		currentStateText.setText(progress.getPositionText());
		totalStateText.setText(progress.getDurationText());
		// Max is set before progress because SeekBar clamps progress to the current max. With an
		// old max of 100, a position of 5000 would otherwise show as 100.
		seekBar.setMax(progress.getDuration());
		seekBar.setProgress(progress.getPosition());
	}
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
	{
		public void onProgressChanged(SeekBar sb, int prog, boolean fromUser)
		{

			// Only user drags post a seek. The setProgress calls in updateSeekBar report fromUser
			// as false, so progress updates from the service are not sent back to it.
			if (fromUser)
				EventBus.getDefault().post(ServiceIntents.seekTo(sb.getProgress()));
		}
		public void onStartTrackingTouch(SeekBar sb)
		{

		}
		public void onStopTrackingTouch(SeekBar sb)
		{

		}
	};
	/**
	 * lastO keeps the last offset so each slide can be classed as expanding or collapsing.
	 */
	private SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
		private float lastO = 0;
		private boolean collapsing;

		@Override
		public void onPanelSlide(View panel, float slideOffset) {
			if (slideOffset > lastO) {
				lastO = slideOffset;
				collapsing = false;
			} else {
				// Reaching offset 1 without moving up still counts as expanding, and lastO is left
				// unchanged.
				if(slideOffset==1){
					collapsing = false;
				}else{
					collapsing = true;
					lastO = slideOffset;
				}
			}

			backActionView.setAlpha(slideOffset);
			mainPlayerLayout.setAlpha(slideOffset);

			if (collapsing) {
				// While collapsing, the mini player fades six times faster than the slide: alpha
				// 0.4 at offset 0.1 and 0 from about 0.17.
				miniPlayerLayout.setAlpha(1 - (slideOffset * 6));
				if (slideOffset < 0.1) {
					miniPlayerLayout.setVisibility(View.VISIBLE);
					backActionView.setVisibility(View.GONE);
				} else {
					miniPlayerLayout.setVisibility(View.GONE);
					backActionView.setVisibility(View.VISIBLE);
				}
			} else {
				// While expanding, it fades eight times faster: alpha 0.2 at 0.1 and 0 from 0.125.
				// Between 0.1 and 0.2 both the back row and the mini player are visible.
				miniPlayerLayout.setAlpha(1 - (slideOffset * 8));
				if (slideOffset > 0.1)
					backActionView.setVisibility(View.VISIBLE);
				else
					backActionView.setVisibility(View.GONE);

				if (slideOffset < 0.2)
					miniPlayerLayout.setVisibility(View.VISIBLE);
				else
					miniPlayerLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPanelCollapsed(View panel) {
			EventBus.getDefault().post(ServiceIntents.setUiVisible(false));
		}

		@Override
		public void onPanelExpanded(View panel) {
			// On expanding, the service is told the UI is visible and asked for state, so the full
			// player shows current data.
			EventBus.getDefault().post(ServiceIntents.setUiVisible(true));
			EventBus.getDefault().post(ServiceIntents.requestState());
		}

		@Override
		public void onPanelAnchored(View panel) {

		}

		@Override
		public void onPanelHidden(View panel) {

		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks are ignored until a track has been picked or restored from the service.
			if (currentTrack == null)
				return;

			assert (currentTrack != null);

			int viewId = view.getId();

			switch (viewId) {

				// Mini-player and bottom-bar buttons share one handler per action.
				case R.id.previous_article:
				case R.id.btnPrevious:
					soundAdapter.playPrevious(currentTrack.getId());
					break;

				case R.id.next_article:
				case R.id.btnNext:
					soundAdapter.playNext(currentTrack.getId());
					break;

				case R.id.play_article:
				case R.id.btnPlay:
					onPlayPauseClicked();
					break;
			}
		}
	};

}
