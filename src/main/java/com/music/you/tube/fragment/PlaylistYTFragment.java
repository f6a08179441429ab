/*
 * Shows a playlist's videos in a paged list with pull-to-refresh and a header holding play,
 * shuffle, save and edit controls. onCreate reads the playlist from the arguments and starts
 * loading the first page before any view exists. initViews then builds an adapter over the shared
 * videos list. Each loader callback adds its results to that list and passes it back to the
 * adapter. startLoader picks the page loader, or the radio loader when a videoId is supplied. The
 * loading and refreshing flags and the footer status record which request is running, and
 * finishLoading resets them.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.adapter.PlaylistAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.irecyclerview.LoadMoreFooterView;
import com.music.you.tube.irecyclerview.OnLoadMoreListener;
import com.music.you.tube.irecyclerview.OnRefreshListener;
import com.music.you.tube.loader.PlaylistPageLoader;
import com.music.you.tube.loader.RadioLoader;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistYTFragment extends BaseFragment {

	/**
	 * These view fields are assigned by PlaylistYTFragment$$ViewBinder.bind and set back to null
	 * by its unbind.
	 */
	@Bind(R.id.progress_bar_fragment_loading)
	ProgressBar pbLoading;
	@Bind(R.id.tv_fragment_text_retry)
	TextView tvRetry;
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.recycler_playlist_content)
	IRecyclerView mRecyclerView;
	@Bind(R.id.view_list_container)
	View viewContainer;
	@Bind(R.id.iv_top_cover)
	ImageView ivTopCover;
	@Bind(R.id.iv_top_play)
	View playBtn;
	@Bind(R.id.iv_top_shuffle_play)
	View shuffleBtn;
	@Bind(R.id.ll_top_save)
	View saveGroup;
	@Bind(R.id.ll_top_edit)
	View editGroup;
	@Bind(R.id.iv_top_save)
	View saveBtn;
	@Bind(R.id.iv_top_edit)
	View editBtn;

	private PlaylistAdapter adapter;
	/**
	 * The adapter holds this same list instance. Its size decides whether the content or the empty
	 * state is shown, and its last element supplies the token or video id for the next page.
	 */
	private List<YouTubeVideo> videos = new ArrayList<>();
	private YouTubePlaylist playlist;

	private LoadMoreFooterView loadMoreFooter;
	/**
	 * Set to true by startLoader and onCreate. Set back to false at the start of either result
	 * handler, before updateEmptyState reads it.
	 */
	private boolean loading = false;
	/**
	 * Set to true only by onRefreshRequested and cleared by finishLoading. While it is true, new
	 * results are inserted at the top of the list instead of appended.
	 */
	private boolean refreshing = false;
	private PlaylistLoaderCallbacks playlistLoaderCallbacks;
	private VideoLoaderCallbacks videoLoaderCallbacks;
	/**
	 * Chooses the header mode. "YOUTUBE" shows the save group and reads the saved state from the
	 * store; any other value shows the edit group.
	 */
	private String sourceType = "YOUTUBE";

	/**
	 * The playlist is stored under the "YouTubePlaylist" key, which onCreate reads back.
	 */
	public static PlaylistYTFragment newInstance(YouTubePlaylist playlist, String tag) {
		PlaylistYTFragment fragment = new PlaylistYTFragment();
		fragment.setFragmentTag(tag);
		Bundle bundle = new Bundle();
		bundle.putSerializable("YouTubePlaylist", playlist);

		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A missing or empty videoId selects the page loader with id 1001; any other value selects the
	 * radio loader with id 1003. restartLoader replaces any loader already holding that id, so the
	 * new arguments take effect, and forceLoad starts it at once.
	 */
	private void startLoader(Bundle bundle) {
		String videoId = bundle.getString("videoId");
		if (TextUtils.isEmpty(videoId)) {

			getLoaderManager().restartLoader(1001, bundle, playlistLoaderCallbacks)
					.forceLoad();
		} else {
			getLoaderManager().restartLoader(1003, bundle, videoLoaderCallbacks).forceLoad();
		}
		loading = true;
	}

	private void setSaveSelected(boolean selected) {
		saveBtn.setSelected(selected);
	}

	/**
	 * The parameter shadows the field. With no videos, true shows the spinner and false shows the
	 * retry text. With any videos, the list is shown whatever the value.
	 */
	private void updateEmptyState(boolean loading) {
		if (videos.size() > 0) {
			showContent();
		} else {
			if (loading) {
				pbLoading.setVisibility(View.VISIBLE);
				tvRetry.setVisibility(View.GONE);
				viewContainer.setVisibility(View.GONE);
			} else {
				pbLoading.setVisibility(View.GONE);
				tvRetry.setVisibility(View.VISIBLE);
				viewContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs playlist and the bound views to be set. The save button starts selected only when the
	 * store already holds a SubPlaylist with this playlist's id.
	 */
	private void setupHeader() {
		if ("YOUTUBE".equals(sourceType)) {
			saveGroup.setVisibility(View.VISIBLE);
			editGroup.setVisibility(View.GONE);
			SubPlaylist subPlaylist = SubPlayListOperator.getInstance().loadById(playlist.getId());
			setSaveSelected(subPlaylist != null);

		} else {
			saveGroup.setVisibility(View.GONE);
			editGroup.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(playlist.getThumbnailURL())) {
			Glide.with(ivTopCover.getContext()).load(playlist.getThumbnailURL())
					.placeholder(R.mipmap.default_top_big_cover_pic).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTopCover);
		} else {
			ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
		}
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.postPlayFromCurrent();
				}

			}
		});
		shuffleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.postPlaylistEvent();
				}
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button state flips immediately. The PlaylistSelection event carries the new
				// state together with a SubPlaylist built from the playlist's fields.
				// handlePlayListChange later reads the store again to set the button.
				boolean select = !saveBtn.isSelected();
				setSaveSelected(select);
				SubPlaylist subPlaylist = new SubPlaylist(playlist.getTitle(), playlist.getThumbnailURL(),
						playlist.getId(), playlist.getNumberOfVideos());
				EventBus.getDefault().post(new PlaylistSelection(subPlaylist, select));
			}
		});
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null) {
					adapter.postPlayPlaylist(playlist, "TYPE_USER_LIST");
				}
			}
		});

		viewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.info("viewContainer onClick");
			}
		});
	}

	/**
	 * The first page may already have arrived, because onCreate starts loading it. Refresh and
	 * load-more are switched on here only when videos exist; otherwise the first non-empty result
	 * switches them on.
	 */
	@Override
	protected void initViews() {
		if (null != toolbar) {
			toolbar.setTitle(playlist.getTitle());
			toolbar.setNavigationIcon(R.mipmap.arrow_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		setupHeader();
		if (videos.size() > 0) {
			showContent();

			mRecyclerView.setRefreshEnabled(true);
			mRecyclerView.setLoadMoreEnabled(true);

		} else {
			mRecyclerView.setRefreshEnabled(false);
			mRecyclerView.setLoadMoreEnabled(false);
			updateEmptyState(loading);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);

		// The adapter wraps the same list object that the loader handlers modify.
		adapter = new PlaylistAdapter(videos, getFragmentTag());
		adapter.setDiscoverySource(playlist.getTitle());
		adapter.setLayoutManager(layoutManager);
		adapter.setPlaylist(playlist);
		mRecyclerView.setIAdapter(adapter);
		// The footer must be captured here, because onRefreshRequested, onLoadMoreRequested and
		// finishLoading all use it.
		loadMoreFooter = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
		mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshRequested();
			}
		});

		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				onLoadMoreRequested();
			}
		});
	}

	@Override
	protected void handleRadioLike(RadioLikeEvent event) {
		super.handleRadioLike(event);
		if (null != adapter) {
			adapter.onVideoChanged(event.getVideo());
		}
	}

	@Override
	protected void handleFavorite(FavoriteVideo event) {
		super.handleFavorite(event);
		if (null != adapter) {
			adapter.onVideoChanged(event.getVideo());
		}
	}

	/**
	 * Resyncs the save button from the store whenever a playlist change event arrives, without
	 * calling the super handler.
	 */
	@Override
	protected void handlePlayListChange(PlaylistChangeEvent event) {
		if ("YOUTUBE".equals(sourceType)) {
			SubPlaylist subPlaylist = SubPlayListOperator.getInstance().loadById(playlist.getId());
			setSaveSelected((subPlaylist != null));
		}
	}

	@Override
	protected void handlePlaying(PlayVideoEvent event) {
		super.handlePlaying(event);
		if (null != adapter) {
			adapter.setCurrentVideo(event.getVideo());
		}
	}

	/**
	 * The refreshing flag stops a second pull from starting another first-page load while one is
	 * in progress.
	 */
	private void onRefreshRequested() {
		if (!refreshing) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
			refreshing = true;
			loadFirstPage();
		}
	}

	private void stopRefresh() {
		mRecyclerView.setRefreshing(false);
	}

	/**
	 * Starts the next page only when the footer reports that more can be loaded. Its LOADING
	 * status is what finishLoading later clears.
	 */
	private void onLoadMoreRequested() {
		if (loadMoreFooter.canLoadMore()) {
			loadMoreFooter.setStatus(LoadMoreFooterView.Status.LOADING);
			loadNextPage();
		}
	}

	private void hideFooter() {
		loadMoreFooter.setStatus(LoadMoreFooterView.Status.GONE);
	}

	/**
	 * The empty token and the absence of a videoId send this request to the page loader, id 1001.
	 */
	private void loadFirstPage() {
		Bundle args = new Bundle();
		args.putString("playlistID", playlist.getId());
		args.putString("nextToken", "");
		startLoader(args);
	}

	/**
	 * Example: a last video with token "t" sends nextToken "t" to the page loader. An empty token
	 * on a playlist whose id does not start with "RD" ends the load without a request. On an "RD"
	 * id, the last video's id is added, so startLoader picks the radio loader.
	 */
	private void loadNextPage() {

		Bundle args = new Bundle();
		args.putString("playlistID", playlist.getId());
		// The next-page token is read from the last loaded video; without one the last page is
		// loaded, so only the footer is cleared.
		String token = "";
		if (videos.size() > 0) {
			int index = videos.size() - 1;
			token = videos.get(index).getNextToken();
			if (TextUtils.isEmpty(token)) {
				token = "";
				if (!playlist.getId().startsWith("RD")) {
					finishLoading();
					return;
				}
			}
		}
		args.putString("nextToken", token);
		// "RD" mixes continue from the last loaded video instead of a page token
		if (videos.size() > 0 && playlist.getId().startsWith("RD")) {
			int index = videos.size() - 1;
			String videoId = videos.get(index).getId();
			args.putString("videoId", videoId);
		}
		startLoader(args);
	}

	private void showContent() {
		pbLoading.setVisibility(View.GONE);
		tvRetry.setVisibility(View.GONE);
		viewContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The footer is hidden only when it shows LOADING, so any other footer status stays as it is.
	 */
	private void finishLoading() {
		if (refreshing) {
			refreshing = false;
			stopRefresh();
		}
		if (loadMoreFooter.getStatus() == LoadMoreFooterView.Status.LOADING) {
			hideFooter();
		}

	}

	/**
	 * This is a raw LoaderCallbacks, so onLoadFinished casts the result to a list of videos.
	 */
	private class PlaylistLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		/**
		 * Only loader id 1001 is handled. Videos that are null, have a null id, or are already in
		 * the list (by contains) are skipped. A non-empty result refreshes the adapter and turns
		 * refresh and load-more on the first time. An empty or null result calls
		 * updateEmptyState(false), which shows retry only if the list is still empty.
		 */
		public void handlePlaylistPage(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			loading = false;
			Logger.info("PlaylistFragment onLoadFinished");
			switch (loader.getId()) {
			case 1001:
				if (null != data && data.size() > 0) {
					int top = 0;
					for (YouTubeVideo youTubeVideo : data) {
						Logger.info("PlaylistFragment Video item=" + youTubeVideo);
						if (youTubeVideo != null && youTubeVideo.getId() != null) {
							if (!videos.contains(youTubeVideo)) {
								// During a refresh new items go to the top in their order, e.g.
								// [a,b] over [x] gives [a,b,x].
								if (refreshing) {
									videos.add(top++, youTubeVideo);
								} else {
									videos.add(youTubeVideo);
								}
							}
						}
					}
					adapter.setVideos(videos);
					if (!mRecyclerView.getRefreshEnabled()) {
						mRecyclerView.setRefreshEnabled(true);
						mRecyclerView.setLoadMoreEnabled(true);
					}
					showContent();
				} else {
					updateEmptyState(loading);
				}
				break;

			default:
				break;
			}

			finishLoading();
		}

		@Override
		public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
			Logger.info("playList fragment :onCreateLoader");
			// Any id other than 1001 returns null.
			PlaylistPageLoader loader = null;
			switch (id) {
			case 1001:
				String playlistID = args.getString("playlistID");
				String nextToken = args.getString("nextToken");
				loader = new PlaylistPageLoader(activity, playlistID, nextToken);
				break;
			}

			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {

			handlePlaylistPage(loader, (List<YouTubeVideo>) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
			Logger.info("PlayList fragment :onLoaderReset");
			finishLoading();
		}
	}

	private class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		/**
		 * Works like handlePlaylistPage but for loader id 1003. During a refresh, each new item is
		 * inserted at index 0, so a batch [a,b] over [x] gives [b,a,x].
		 */
		public void handleVideos(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
			loading = false;
			Logger.info("PlaylistFragment onLoadFinished");
			switch (loader.getId()) {
			case 1003:
				if (null != data && data.size() > 0) {
					for (YouTubeVideo youTubeVideo : data) {
						Logger.info("PlaylistFragment Video item=" + youTubeVideo);
						if (youTubeVideo != null && youTubeVideo.getId() != null) {
							if (!videos.contains(youTubeVideo)) {
								if (refreshing) {
									videos.add(0, youTubeVideo);
								} else {
									videos.add(youTubeVideo);
								}
							}
						}
					}
					adapter.setVideos(videos);
					if (!mRecyclerView.getRefreshEnabled()) {
						mRecyclerView.setRefreshEnabled(true);
						mRecyclerView.setLoadMoreEnabled(true);
					}
					showContent();
				} else {
					updateEmptyState(loading);
				}
				break;

			default:
				break;
			}

			finishLoading();
		}

		@Override
		public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
			Logger.info("playList fragment :onCreateLoader");
			// Any id other than 1003 returns null.
			RadioLoader loader = null;
			switch (id) {
			case 1003:
				String playlistID = args.getString("playlistID");
				String videoId = args.getString("videoId");
				loader = new RadioLoader(activity, playlistID, videoId);
				break;
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {

			handleVideos(loader, (List<YouTubeVideo>) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
			Logger.info("PlayList fragment :onLoaderReset");
			finishLoading();
		}
	}

	@Override
	protected void initData() {
		tvRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFirstPage();
				updateEmptyState(loading);
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			playlist = (YouTubePlaylist) bundle.getSerializable("YouTubePlaylist");
		}
		playlistLoaderCallbacks = new PlaylistLoaderCallbacks();
		videoLoaderCallbacks = new VideoLoaderCallbacks();
		Bundle args = new Bundle();
		args.putString("playlistID", playlist.getId());
		args.putString("nextToken", "");
		getLoaderManager().initLoader(1001, args, playlistLoaderCallbacks).forceLoad();
		loading = true;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist, container, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		finishLoading();
	}

}
