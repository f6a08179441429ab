/*
 * Shows the bound PlayService's queue as a list beside a floating player, and pages more videos
 * into that queue as the list is scrolled. onCreate binds the service; once it connects,
 * setUpPlayer wires the floating controls from FloatViewManager. The intent extras then append one
 * video or replace the queue, and refreshPlaylist rebuilds the list over a copy of the queue.
 * Reaching the list's end calls onLoadMore, which builds a bundle from the last queued video and
 * restarts one of three loaders: by page token, by item range or by radio seed. Each loader's new
 * videos go to both the service and the adapter. Back and pause switch the floating view to
 * small-window mode, and back also moves the task to the background without finishing the
 * activity.
 */
package com.music.you.tube.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.YTApplication;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.adapter.PlayingAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.player.MusicActivityPausedEvent;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.event.playlist.ContextVideoLauncher;
import com.music.you.tube.event.playmode.PlayModeChangedEvent;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.floatview.FloatingMode;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.irecyclerview.LoadMoreFooterView;
import com.music.you.tube.irecyclerview.OnLoadMoreListener;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.loader.PlaylistItemsLoader;
import com.music.you.tube.loader.PlaylistPageLoader;
import com.music.you.tube.loader.RadioLoader;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.QualityUtils;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * handler, context and initData used below are not declared in this class; they come from
 * BaseActivity or its ancestors.
 */
public class MusicActivity extends BaseActivity{

	/**
	 * Null until onServiceConnected runs. Most listeners and every loader handler dereference it,
	 * so they assume the binding has completed.
	 */
	private PlayService playService;
	/**
	 * Built by refreshPlaylist over videoList, and null until a nonempty queue has been shown.
	 */
	private PlayingAdapter adapter;

	// Playlist details
	private List<YouTubeVideo> videoList = new ArrayList<>();

	/**
	 * load more loaders
	 */
	private static final int LOADER_ID_NEXT_PAGE = 1002;
	/**
	 * Each id is paired with one callbacks class, and each onCreateLoader returns null for any id
	 * but its own, so an id and its callbacks must go to restartLoader together.
	 */
	private static final int LOADER_ID_PLAYLIST = 1001;
	private static final int LOADER_ID_RADIO = 1003;

	// Loader management
	private boolean loading = false;
	private boolean refreshPending = false;

	private LinearLayoutManager layoutManager;
	/**
	 * Shared between scrollToVideo and the scroll listener it installs. When the target lies below
	 * the visible rows, pendingScroll asks the next scroll callback to align the row at
	 * scrollTargetPosition to the top.
	 */
	private int scrollTargetPosition;
	private boolean pendingScroll;
	/**
	 * Static, so the count spans every instance of this activity in the process; onPause adds one
	 * each time and nothing here resets it.
	 */
	public static int pauseCount = 0;
	/**
	 * Set from the playlistId extra, as an empty string when that extra is missing.
	 * requestNextPage and startLoader call contains on it, so it must be non-null before load more
	 * runs; a value containing RD routes loading to the radio loader.
	 */
	private String playlistId;

	/**
	 * Assigned in refreshPlaylist from the list's footer. onLoadMore and the loader handlers
	 * dereference it, so load more works only after that call.
	 */
	private LoadMoreFooterView loadMoreFooter;
	/**
	 * Created together in refreshPlaylist; startLoader passes them to the LoaderManager by id.
	 */
	private PlaylistLoaderCallbacks playlistCallbacks;
	private NextPageLoaderCallbacks nextPageCallbacks;
	private RadioLoaderCallbacks radioCallbacks;

	/**
	 * Taken from the service in setUpPlayer and handed to FloatViewManager the first time the
	 * floating view is shown.
	 */
	private YoutubePlayerView playerView;
	private LinearLayout playerContainer;

	/*********************顶部**********************/
	@Bind(R.id.play_progress)
	ProgressBar play_progress;
	@Bind(R.id.playing_title)
	TextView playing_title;
	@Bind(R.id.playing_author)
	TextView playing_author;

	@Bind(R.id.playing_list)
	IRecyclerView videosFoundListView;

	@Bind(R.id.playing_favorite)
	CheckBox playing_favorite;

	@Bind(R.id.add_toPLayList)
	ImageView add_toPLayList;

	@Bind(R.id.artist)
	ImageView artist;
	@Bind(R.id.playing_msg_line1)
	LinearLayout playing_msg_line1;

	/*********************控制器 start**********************/

	ImageView fullScreenButton;
	/**
	 * These controller views belong to the floating player and are filled in by initControls, not
	 * by ButterKnife; they stay null until setUpPlayer has run.
	 */
	ImageView backButton;
	View controlLayout;
	FrameLayout controls;
	TextView titleView;
	ImageView randomButton;
	ImageView skipPreviousButton;
	ImageView playPauseButton;
	ImageView skipNextButton;
	ImageView queueModeButton;
	TextView currentDurationView;
	SeekBar seekBar;
	TextView totalDurationView;
	TextView qualityView;
	ProgressBar controlProgress;
	TextView goAppView;

	/*********************控制器 end**********************/

	Runnable hideControlsRunnable = new Runnable() {
		// Reverses the start state set by setUpPlayer: hides the floating controls and shows the
		// thin progress bar instead.
		@Override
		public void run() {
			controls.setVisibility(View.GONE);
			play_progress.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * BaseActivity hook that puts listeners on the bound views. Both listeners read the service's
	 * queue at click time, so they rely on the service being connected by then.
	 */
	@Override
	protected void initData(){

		// Posts a ContextVideo for the service's current video, looked up by getCurrentIndex in
		// getVideoList.
		add_toPLayList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击添加到播放列表
				EventBus.getDefault().post(new ContextVideo(MusicActivity.this,playService.getVideoList().get(playService.getCurrentIndex())));
			}
		});
		playing_msg_line1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter and layoutManager exist only after refreshPlaylist has run with a
				// nonempty queue; before that, a tap does nothing.
				if (videosFoundListView != null && adapter != null && layoutManager != null) {
					// scroll to current item
					int currentPosition = playService.getCurrentIndex();
					scrollToVideo(currentPosition);
				}
			}
		});
	}
	/**
	 * A nonempty nextToken goes to the page-token loader. Otherwise, a playlistId containing RD
	 * goes to the radio loader and any other id goes to the range loader. restartLoader replaces
	 * an earlier loader with the same id, and forceLoad starts the load at once.
	 */
	private void startLoader(Bundle bundle) {
		String nextPageToken = bundle.getString("nextToken");
		if (!TextUtils.isEmpty(nextPageToken)) {
			getSupportLoaderManager().restartLoader(LOADER_ID_NEXT_PAGE, bundle, nextPageCallbacks).forceLoad();
		} else {
		 	if(!playlistId.contains("RD")) {
				getSupportLoaderManager().restartLoader(LOADER_ID_PLAYLIST, bundle, playlistCallbacks).forceLoad();
			}else{
				getSupportLoaderManager().restartLoader(LOADER_ID_RADIO, bundle, radioCallbacks).forceLoad();
			}
		}
		loading = true;
	}

	/**
	 * Runs only when the footer allows it. The footer is set to LOADING here, and the loader
	 * handlers set it back to GONE when a result arrives.
	 */
	private void onLoadMore() {
		if (loadMoreFooter.canLoadMore()) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
			requestNextPage();
		}
	}
	/**
	 * Builds the load-more bundle from the last video in videoList. nextToken is always put, as an
	 * empty string when the last video has none, which lets startLoader fall through to the range
	 * or radio loader.
	 */
	private void requestNextPage() {
		Bundle bundle = new Bundle();
		bundle.putString("playlistID", playlistId);
		String nextPageToken = "";
		if (videoList.size() > 0) {
			nextPageToken = videoList.get(videoList.size() - 1).getNextToken();
		}
		if (!TextUtils.isEmpty(nextPageToken)) {
			bundle.putString("nextToken", nextPageToken);
		} else {
			bundle.putString("nextToken", "");
		}

		// A nonzero page end on the last video asks for the next 50 items: a pageEnd of 50 gives
		// begin 50 and end 99. With a zero end neither key is put, and the range loader reads both
		// as 0.
		int end = 0;
		if (videoList.size() > 0) {
			end = videoList.get(videoList.size() - 1).getPageEnd();
			if (end != 0) {
				bundle.putInt("begin", end);
				bundle.putInt("end", end + 49);
			}
		}

		// The radio loader is seeded with the id of the last queued video; with an empty queue,
		// videoId is absent and reads as null.
		if (videoList.size() > 0&&playlistId.contains("RD")) {//radio list loading
			bundle.putString("videoId", videoList.get(videoList.size() - 1).getId());
		}

		// Loads only when playlistId is nonempty and there is something to continue from: a token,
		// a page end or an RD id. Otherwise the footer is hidden; for example, an empty playlistId
		// with no token and end 0 just clears the footer.
		if (!TextUtils.isEmpty(playlistId) && (!TextUtils.isEmpty(nextPageToken) || end != 0||playlistId.contains("RD"))) {
			startLoader(bundle);
		} else {
			hideLoadMoreFooter();
		}
	}
	private void stopRefresh() {
		videosFoundListView.setRefreshing(false);
	}
	private void hideLoadMoreFooter() {
		loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
	}
	private boolean hasMoreVideos() {
		String nextPageToken = "";
		if(videoList.size()>0){
			nextPageToken = videoList.get(videoList.size() - 1).getNextToken();
		}
		if(TextUtils.isEmpty(nextPageToken)){
			nextPageToken="";
		}
		int end=0;
		if(videoList.size()>0){
			end=videoList.get(videoList.size() - 1).getPageEnd();
			if(end == 0){
				end=0;
			}
		}
		// On top of the tests requestNextPage uses, this needs at least two queued videos. A queue
		// of one video gives false even when it carries a next token, and refreshPlaylist then
		// turns load more off.
		if(videoList.size() > 1 && !TextUtils.isEmpty(playlistId) && (
				!TextUtils.isEmpty(nextPageToken) || end != 0||(playlistId!=null && playlistId.contains("RD")))) {
			return true;
		}
		return false;
	}
	/**
	 * Needs playService set and FloatViewManager's controls in place; it is called from
	 * onServiceConnected. initControls must come first, because every listener below is set on a
	 * view it fills in.
	 */
	public void setUpPlayer() {
		initControls();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		playerView = playService.getPlayerView();
		playerContainer = (LinearLayout) findViewById(R.id.ll_player_container);
		showFloatingPlayer();
		controls.setVisibility(View.VISIBLE);
		play_progress.setVisibility(View.INVISIBLE);
		controlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				controls.setVisibility(View.VISIBLE);
				play_progress.setVisibility(View.INVISIBLE);
				if (controls.getVisibility() != View.VISIBLE) {
					controls.setVisibility(View.VISIBLE);
					play_progress.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Tapping the controls toggles between them and the progress bar, while tapping
		// controlLayout only shows them.
		controls.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (controls.getVisibility() == View.VISIBLE) {
					controls.setVisibility(View.GONE);
					play_progress.setVisibility(View.VISIBLE);
				} else {
					controls.setVisibility(View.VISIBLE);
					play_progress.setVisibility(View.INVISIBLE);
				}
			}
		});

		randomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		queueModeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		skipNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping is delegated entirely to the service, which decides how the current
				// index moves.
				playService.playNext();
			}
		});
		skipPreviousButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playService.playPrevious();
			}
		});

		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.error(playService.getPlayerState()+" click");
				// PLAYING pauses, PAUSED resumes, and STOPED and CUED replay the current index.
				// BUFFERING pauses when the playback time is non-zero and stops when it is zero,
				// and any other state stops.
				if (playService.getPlayerState() == YoutubePlayerView.STATE.BUFFERING) {
					if(playService.getPlaybackTime()!=0) {
						playService.pause();
						// After a pause from buffering, the handler hides the spinner, shows the
						// play icon and resets both times to --:--.
						handler.post(new Runnable() {
							@Override
							public void run() {
								controlProgress.setVisibility(View.GONE);
								playPauseButton.setImageResource(R.mipmap.ic_play_white);
								totalDurationView.setText("--:--");
								currentDurationView.setText("--:--");
							}
						});
					}else{
						playService.stop();
					}
				} else if (playService.getPlayerState() == YoutubePlayerView.STATE.PLAYING) {
					playService.pause();
				} else if (playService.getPlayerState() == YoutubePlayerView.STATE.PAUSED) {
					playService.play();
				} else if(playService.getPlayerState() == YoutubePlayerView.STATE.STOPED){
					playService.playVideoAt(playService.getCurrentIndex());
				}else if(playService.getPlayerState() == YoutubePlayerView.STATE.CUED){
					playService.playVideoAt(playService.getCurrentIndex());
				}else {
					playService.stop();
				}
			}
		});
		// action goto app
		goAppView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UserBehaviorLogger.getInstance().logEvent("LJ_PLAYER_GOTOAPP");
				// moveTaskToBack keeps this activity alive rather than finishing it. The
				// PendingIntent then opens MainActivity with NEW_TASK and BROUGHT_TO_FRONT, and a
				// cancelled PendingIntent is only logged.
				moveTaskToBack(true);//不destroy,
				Intent notifyIntent = new Intent(MusicActivity.this, MainActivity.class);
				notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						MusicActivity.this,
						0,
						notifyIntent,
						0);
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
		});

		// The label starts from the saved quality. A choice from the dialog is applied to the
		// service and shown through the handler, and the service call is skipped if the service is
		// null.
		qualityView.setText(QualityUtils.pickQualityLabel(AppPrefs.getQuality()));
		qualityView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UserBehaviorLogger.getInstance().logEvent("LJ_PLAYER_CLICKQUALITY");
				QualityUtils.showQualityDialog(MusicActivity.this, qualityView, QualityUtils.getQualities(),
						new QualityUtils.QualityListener() {
							@Override
							public void onQualitySelected(final String quality, final String label) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (getPlayService() != null) {
											getPlayService().changeQuality(quality);
										}
										qualityView.setText(label);
									}
								});
							}
						});

			}
		});
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the user lets go of the thumb, passing the bar's progress
				// straight to seekTo, so the bar's range must be in the unit seekTo takes.
				playService.seekTo(seekBar.getProgress());
			}
		});
		playing_favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked here is already
				// the new state, and that state is posted with the current video in a
				// FavoriteVideo event.
				if(getPlayService().getVideoList().get(getPlayService().getCurrentIndex()) != null) {
					playing_favorite.setChecked(playing_favorite.isChecked());
					UserBehaviorLogger.getInstance().logEvent("LJ_PLAYER_FAVORITE");
					EventBus.getDefault().post(new FavoriteVideo(getPlayService().getVideoList().
							get(getPlayService().getCurrentIndex()), playing_favorite.isChecked()));
				}
			}
		});
		//post 用做首次加载
		EventBus.getDefault().post(new PlayModeChangedEvent());
		artist.setVisibility(View.GONE);
	}
	/**
	 * If the floating view is already up, only its mode changes to PLAYER. Otherwise it is shown
	 * with the service's player view and callback, which needs both playService and playerView;
	 * before setUpPlayer has run, as in an early onResume, nothing happens.
	 */
	public void showFloatingPlayer() {
		if (FloatViewManager.isShowing()) {
			if (FloatViewManager.getMode() != FloatingMode.PLAYER) {
				FloatViewManager.switchMode(getApplicationContext(), FloatingMode.PLAYER);
			}
		} else if (playService != null && playerView != null) {
			FloatViewManager.show(getApplicationContext(), playerView);
			FloatViewManager.setVisible(true);
			FloatViewManager.setListener(playService.floatViewCallback);
		}
	}
	/**
	 * Every view comes from the floating controls after bindViews, so this needs
	 * FloatViewManager's controls to exist.
	 */
	private void initControls() {
		// bindViews must run before the getters below, so that they return the floating controls'
		// views.
		FloatViewManager.getControls().bindViews();
		controlLayout = FloatViewManager.getControls().getControl_layout();
		controls = FloatViewManager.getControls().getControls();
		backButton = FloatViewManager.getControls().getControl_btn_back();
		titleView = FloatViewManager.getControls().getTitle();
		titleView.setVisibility(View.GONE);
		randomButton = FloatViewManager.getControls().getControl_btn_random();
		skipPreviousButton = FloatViewManager.getControls().getControl_btn_skip_previous();
		playPauseButton = FloatViewManager.getControls().getControl_btn_play_pause();
		skipNextButton = FloatViewManager.getControls().getControl_btn_skip_next();
		queueModeButton = FloatViewManager.getControls().getControl_btn_queue_mode();
		currentDurationView = FloatViewManager.getControls().getControl_current_duration();
		seekBar = FloatViewManager.getControls().getControl_seek_bar();
		totalDurationView = FloatViewManager.getControls().getControl_total_duration();
		qualityView = FloatViewManager.getControls().getControl_quality();
		fullScreenButton = FloatViewManager.getControls().getControl_full_screen();
		controlProgress = FloatViewManager.getControls().getView_player_control_progress();
		goAppView = FloatViewManager.getControls().getControl_go_app();
	}
	@Subscribe
	public void onEventMainThread(PlayModeChangedEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Mode 0 sets the loop icon, 1 the random icon and 2 the single icon, and any
				// other value sets the white variant of both. This reads queueModeButton and
				// randomButton, so it expects initControls to have run.
				int mode = AppPrefs.getPlayMode();
				if (mode == 0) {
					queueModeButton.setImageResource(R.mipmap.ic_play_mode_loop);
					randomButton.setImageResource(R.mipmap.ic_play_mode_random_white);
				} else if (mode == 1) {
					randomButton.setImageResource(R.mipmap.ic_play_mode_random);
					queueModeButton.setImageResource(R.mipmap.ic_play_mode_loop_white);
				} else if (mode == 2) {
					randomButton.setImageResource(R.mipmap.ic_play_mode_random_white);
					queueModeButton.setImageResource(R.mipmap.ic_play_mode_single);
				} else {
					randomButton.setImageResource(R.mipmap.ic_play_mode_random_white);
					queueModeButton.setImageResource(R.mipmap.ic_play_mode_loop_white);
				}
			}
		});
	}
	/**
	 * Only 1 shows the go-to-app button. Callers default a missing ShowGoToApp extra to 2, which
	 * hides it, and the null check covers calls made before initControls.
	 */
	private void updateGoAppView(int action) {
		if(goAppView != null) {
			if (action == 1) {
				goAppView.setVisibility(View.VISIBLE);
			} else {
				goAppView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Positions outside the adapter are ignored. A target at or above the first visible row is
	 * scrolled to directly, and one inside the visible rows is moved up by its child's top. One
	 * below the last visible row is first brought into view, and pendingScroll lets the listener
	 * finish the alignment.
	 */
	private void scrollToVideo(int position) {
		if ((position >= 0) && (position < adapter.getItemCount())) {
			scrollTargetPosition = position;
			// Replaces any earlier scroll listener on the list. Each callback clears pendingScroll
			// before aligning, so only the first callback after a far jump adjusts the position.
			videosFoundListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
						pendingScroll = false;

						// Converts the adapter position into a child index among the laid-out
						// rows: target 20 with first visible row 17 gives child 3, whose top is
						// then scrolled away.
						int subPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
						if ((subPosition >= 0) && (subPosition < videosFoundListView.getChildCount())) {
							int top = videosFoundListView.getChildAt(subPosition).getTop();
							videosFoundListView.smoothScrollBy(0, top);
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					if (pendingScroll) {
						pendingScroll = false;

						int subPosition = scrollTargetPosition - layoutManager.findFirstVisibleItemPosition();
						if ((subPosition >= 0) && (subPosition < videosFoundListView.getChildCount())) {
							int top = videosFoundListView.getChildAt(subPosition).getTop();
							videosFoundListView.scrollBy(0, top);
						}
					}
				}
			});

			int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

			// With rows 3 to 8 visible, position 1 is scrolled to directly, position 5 is moved by
			// child 2's top, and position 20 sets pendingScroll.
			if (position <= firstVisiblePosition) {
				videosFoundListView.scrollToPosition(position);
			} else if (position <= lastVisiblePosition) {
				int top = videosFoundListView.getChildAt(position - firstVisiblePosition).getTop();
				videosFoundListView.scrollBy(0, top);
			} else {
				videosFoundListView.scrollToPosition(position);
				pendingScroll = true;
			}
		}
	}


	/**
	 * Loads a numbered range of playlist items; begin and end come from requestNextPage and are 0
	 * when the bundle lacks them.
	 */
	private class PlaylistLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YouTubeVideo>> {

		@Override
		public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
			Loader<List<YouTubeVideo>> loader = null;
			Logger.info( "playList server :onCreateLoader");
			if (id == LOADER_ID_PLAYLIST) {
				int begin=args.getInt("begin");
				int end=args.getInt("end");
				String playlistId = args.getString("playlistID");
				YouTubePlaylist playlist = new YouTubePlaylist();
				playlist.setId(playlistId);
				loader =  new PlaylistItemsLoader(context, playlist, begin, end);
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			handleLoadResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<YouTubeVideo>> loader) {
			Logger.info( "PlayList server :onLoaderReset");
		}
		/**
		 * Keeps only the videos not already in the service's queue, tested with contains and so
		 * with YouTubeVideo's equals. These go to the service and to the adapter in the same
		 * order, so list positions keep matching queue indices. The other two callback classes
		 * repeat this for their own loader ids.
		 */
		public void handleLoadResult(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			loading = false;
			Logger.info( "MusicActivity server onLoadFinished");
			if (LOADER_ID_PLAYLIST == loader.getId()) {
				if (data != null&&data.size()>0) {
					List<YouTubeVideo> addData=new ArrayList<>();
					for (YouTubeVideo video : data) {
						if(!playService.getVideoList().contains(video)){
							addData.add(video);
						}
					}
					if(addData.size()>0) {
						playService.addVideos(addData);
						adapter.addVideos(addData);
					}
					// While refresh is off, any nonempty result switches load more on again, even
					// if refreshPlaylist had turned it off.
					if(!videosFoundListView.getRefreshEnabled()){
						videosFoundListView.setRefreshEnabled(false);
						videosFoundListView.setLoadMoreEnabled(true);
					}
				}
			}

			if (refreshPending) {
				refreshPending = false;
				stopRefresh();
			}
			// The footer is cleared only if it is still LOADING, so a footer set to another status
			// is left alone.
			if(loadMoreFooter.getStatus() == LoadMoreFooterView.Status.LOADING) {
				hideLoadMoreFooter();
			}
		}
	}
	/**
	 * Continues a playlist by page token, using the last video's nextToken that requestNextPage
	 * put in the bundle.
	 */
	private class NextPageLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YouTubeVideo>> {

		@Override
		public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
			Loader<List<YouTubeVideo>> loader = null;
			Logger.info( "playList fragment :onCreateLoader");
			if (id == LOADER_ID_NEXT_PAGE) {
				String playlistId = args.getString("playlistID");
				String nextPageToken=args.getString("nextToken");
				loader =  new PlaylistPageLoader(context,playlistId,nextPageToken);
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			handleLoadResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<YouTubeVideo>> loader) {
			Logger.info( "PlayList fragment :onLoaderReset");
		}
		public void handleLoadResult(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			loading = false;
			Logger.info( "MusicActivity onLoadFinished");
			if (LOADER_ID_NEXT_PAGE == loader.getId()) {
				if (data != null&&data.size()>0) {
					List<YouTubeVideo> addData=new ArrayList<>();
					for (YouTubeVideo video : data) {
						if(!playService.getVideoList().contains(video)){
							addData.add(video);
						}
					}
					if(addData.size()>0) {
						playService.addVideos(addData);
						adapter.addVideos(addData);
					}
					if(!videosFoundListView.getRefreshEnabled()){
						videosFoundListView.setRefreshEnabled(false);
						videosFoundListView.setLoadMoreEnabled(true);
					}
				}
			}
			if (refreshPending) {
				refreshPending = false;
				stopRefresh();
			}
			if(loadMoreFooter.getStatus() == LoadMoreFooterView.Status.LOADING) {
				hideLoadMoreFooter();
			}

		}
	}
	/**
	 * Extends a radio list starting from the id of the last queued video.
	 */
	private class RadioLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YouTubeVideo>> {

		@Override
		public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
			Loader<List<YouTubeVideo>> loader = null;
			Logger.info( "playList fragment :onCreateLoader");
			if (id == LOADER_ID_RADIO) {
				String playlistId = args.getString("playlistID");
				String videoId=args.getString("videoId");
				loader =  new RadioLoader(context,playlistId,videoId);
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			handleLoadResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<YouTubeVideo>> loader) {
			Logger.info( "PlayList fragment :onLoaderReset");
		}
		public void handleLoadResult(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			loading = false;
			Logger.info( "MusicActivity server onLoadFinished");
			if (LOADER_ID_RADIO == loader.getId()) {
				if (data != null&&data.size()>0) {
					List<YouTubeVideo> addData=new ArrayList<>();
					for (YouTubeVideo video : data) {
						if(!playService.getVideoList().contains(video)){
							addData.add(video);
						}
					}
					if(addData.size()>0) {
						playService.addVideos(addData);
						adapter.addVideos(addData);
					}
					if(!videosFoundListView.getRefreshEnabled()){
						videosFoundListView.setRefreshEnabled(false);
						videosFoundListView.setLoadMoreEnabled(true);
					}
				}
			}

			if (refreshPending) {
				refreshPending = false;
				stopRefresh();
			}
			if(loadMoreFooter.getStatus() == LoadMoreFooterView.Status.LOADING) {
				hideLoadMoreFooter();
			}
		}
	}
	/**
	 * Switches to small-window mode only when the floating view is showing; when it is hidden,
	 * nothing happens.
	 */
	public void showSmallWindow() {
		if (FloatViewManager.isShowing()) {
			if (FloatViewManager.getMode() != FloatingMode.SMALLWIN) {
				FloatViewManager.switchMode(YTApplication.getInstance().getApplicationContext(), FloatingMode.SMALLWIN);
			}
		}
	}

	/**
	 * Refresh the play list view
	 */
	public void refreshPlaylist() {
		// Does nothing when the service queue is null or empty, which leaves the adapter,
		// layoutManager, footer and callbacks as they were (null on first use). Each call rebuilds
		// the layout manager, adapter, listeners and callbacks from scratch.
		if (playService.getVideoList() != null && playService.getVideoList().size() > 0) {
			videoList.clear();
			videoList.addAll(playService.getVideoList());
			layoutManager =  new LinearLayoutManager(this);
			videosFoundListView.setLayoutManager(layoutManager);
			// The adapter holds videoList, this class's copy of the queue. Items added later
			// through adapter.addVideos are not copied back into videoList here.
			adapter = new PlayingAdapter(this, videoList);
			this.adapter.updatePlayingIndex(playService);
			this.adapter.setOnItemClickListener(new ActionListener<YouTubeVideo>() {
				@Override
				public void onItemAction(YouTubeVideo youTubeVideo, int position) {
					// The adapter position is passed as the service index, so the two lists must
					// stay in the same order.
					playService.playVideoAt(position);
				}
				@Override
				public void onVideoAction(YouTubeVideo youTubeVideo, boolean isFavorite) {
					EventBus.getDefault().post(new FavoriteVideo(youTubeVideo,isFavorite));
				}

				@Override
				public void onTextAction(String tag) {

				}
			});
			// The footer and the three callbacks are set here, which is why onLoadMore and
			// startLoader cannot run before this method has.
			loadMoreFooter = (LoadMoreFooterView) videosFoundListView.getLoadMoreFooterView();
			nextPageCallbacks = new NextPageLoaderCallbacks();
			playlistCallbacks = new PlaylistLoaderCallbacks();
			radioCallbacks = new RadioLoaderCallbacks();
			videosFoundListView.setIAdapter(adapter);
			videosFoundListView.smoothScrollToPosition(0);
			videosFoundListView.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					MusicActivity.this.onLoadMore();
				}
			});
			adapter.notifyDataSetChanged();

			if (hasMoreVideos()) {
				videosFoundListView.setRefreshEnabled(false);
				videosFoundListView.setLoadMoreEnabled(true);
			} else {
				videosFoundListView.setRefreshEnabled(false);
				videosFoundListView.setLoadMoreEnabled(false);
			}
		}
	}
	public PlayService getPlayService() {
		return playService;
	}
	/**
	 * super.onBackPressed is not called, so back does not finish the activity; it goes to the
	 * background with the player in small-window mode.
	 */
	@Override
	public void onBackPressed() {//返回的时候弹出小窗口
		Logger.info("youtube","进入onBackPressed方法");
		showSmallWindow();
		moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		// All player and list setup waits for the service connection; until then playService is
		// null.
		bindPlayService();
	}

	private ServiceConnection playServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Logger.info("mPlayServiceConnection onServiceConnected");
			// playService is set before setUpPlayer, which reads it, and the intent extras are
			// handled only after the controls exist.
			playService = ((PlayService.PlayServiceBinder) service).getService();
			setUpPlayer();
				Intent it = getIntent();
				Bundle bundle = it.getExtras();
				if (bundle != null) {
					// A missing ShowGoToApp extra reads as 2, which hides the go-to-app button.
					int action = it.getIntExtra("ShowGoToApp", 2);
					Logger.info(  "onNewIntent  Goto App flag=" + action);
					updateGoAppView(action);
					String playlistIdStr = bundle.getString("playlistId");
					if (TextUtils.isEmpty(playlistIdStr)) {
						playlistId = "";
					} else {
						playlistId = playlistIdStr;
					}
					YouTubeVideo video = (YouTubeVideo) bundle.get("video");

					// A single video is appended and the last index is played: a queue of 3 grows
					// to 4 and index 3 plays, then the list is rebuilt.
					if (video != null) {
						List<YouTubeVideo> list = new ArrayList<>();
						list.add(video);
						playService.addVideos(list);
						if (playService.getVideoList().size() > 0) {
							playService.playVideoAt(playService.getVideoList().size() - 1);
							refreshPlaylist();
						}
					}

					List<YouTubeVideo> videos = (List<YouTubeVideo>) bundle.get("videos");

					// A videos list replaces the queue and starts at position, which is 0 when
					// absent. If both extras are present this runs after the single video, so the
					// replaced queue is what remains.
					if (videos != null) {
						//replace ,play and refresh play list
						if (videos != null && videos.size() > 0) {
							int position = bundle.getInt("position");
							playService.replaceVideosAndPlay(videos, position);
							refreshPlaylist();
						}
					}
				}
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.info(  "mPlayServiceConnection Disconnected");
		}
	};
	private void bindPlayService(){
		Intent intent = new Intent();
		intent.setClass(this, PlayService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; onDestroy releases this
		// binding.
		bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onNewIntent(Intent intent) {//将要跳到此Activity的时候
		super.onNewIntent(intent);
		// setIntent runs first so that, when the service is not yet connected and the block below
		// is skipped, onServiceConnected still reads these extras through getIntent.
		setIntent(intent);
		Logger.error("musicActivity onNewIntent");
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if(playService != null) {
				String playlistId = bundle.getString("playlistId");
				int action = intent.getIntExtra("ShowGoToApp", 2);
				Logger.info("onNewIntent  Goto App flag=" + action);
				updateGoAppView(action);
				YouTubeVideo video = (YouTubeVideo) bundle.get("video");
				List<YouTubeVideo> videos = (List<YouTubeVideo>) bundle.get("videos");

				// An empty playlistId clears the stored id only when the intent also carries
				// videos to play; otherwise the earlier id stays for load more.
				if (TextUtils.isEmpty(playlistId)) {
					if (video != null || (videos != null && videos.size() > 0)) {
						this.playlistId = "";
					}
				} else {
					this.playlistId = playlistId;
				}
				// Unlike in onServiceConnected, the single video goes through addVideosAndPlay at
				// index 0 and the list is not rebuilt.
				if (video != null) {
					List<YouTubeVideo> list = new ArrayList<>();
					list.add(0, video);
					if (playService != null)
						playService.addVideosAndPlay(list, 0);
				}
				if (videos != null) {
					//replace ,play and refresh play list
					if (videos != null && videos.size() > 0) {
						int position = bundle.getInt("position");
						if (playService != null ) {
							playService.replaceVideosAndPlay(videos, position);
							refreshPlaylist();
						}
					}
				}
				// A missing showmode reads as 0, which leaves the floating view's mode unchanged.
				int showMode = bundle.getInt("showmode");
				//showmode: 1 大窗模式 2 小窗模式
				if (showMode == 1) {
					showFloatingPlayer();
					controls.setVisibility(View.VISIBLE);
					play_progress.setVisibility(View.INVISIBLE);
				} else if (showMode == 2) {
					showSmallWindow();
				}
			}
		}
	}
	/**
	 * Runs on every return to the foreground. Before the service connects, the only possible
	 * effect is a mode switch of a floating view that is already showing.
	 */
	@Override
	protected void onResume() {
		showFloatingPlayer();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop hides the footer so a load left in flight does not leave it spinning. The footer
		// is bound only once refreshPlaylist has run with a queue.
		if (loadMoreFooter != null) hideLoadMoreFooter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindService(playServiceConnection);
	}

	@Subscribe
	public void onEventMainThread(ContextVideoLauncher event){
	}

	@Override
	public void onPause(){
		super.onPause();
		showSmallWindow();
		// After the player drops to small-window mode, the static counter goes up and a
		// MusicActivityPausedEvent is posted on the default EventBus for other subscribers.
		pauseCount++;
		EventBus.getDefault().post(new MusicActivityPausedEvent());
	}
}
