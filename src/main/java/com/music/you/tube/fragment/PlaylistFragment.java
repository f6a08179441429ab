/*
 * Shows the videos of one YouTube playlist in a list that supports pull-to-refresh and loading
 * more, under a header with play, shuffle, save and edit actions. The playlist arrives as a
 * serialized fragment argument. onCreate starts loader 1001 for items 0 to 49, and initViews later
 * builds the adapter over the shared videos list. Every page result passes through
 * VideoLoaderCallbacks.onLoadFinished, which merges new items into videos, hands them to the
 * adapter and then resets the refresh and footer state. The loading and refreshing flags are
 * shared between the loader callbacks and the UI handlers, and decide whether the spinner, retry
 * text or list is shown and whether a refresh may start.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.irecyclerview.LoadMoreFooterView;
import com.music.you.tube.irecyclerview.OnLoadMoreListener;
import com.music.you.tube.irecyclerview.OnRefreshListener;
import com.music.you.tube.loader.PlaylistItemsLoader;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Youtube播放列表里面的视频信息
 */
public class PlaylistFragment extends BaseFragment {

    @Bind(R.id.recycler_playlist_content)
    IRecyclerView mRecyclerView;

    /**
     * Single callbacks instance passed to both initLoader and restartLoader, so every page for id
     * 1001 reaches the same merge logic.
     */
    private VideoLoaderCallbacks loaderCallbacks;

    private LinearLayoutManager layoutManager;

    private PlaylistAdapter adapter;
    // 视频列表，同时也是RecyclerView的数据
    private List<YouTubeVideo> videos = new ArrayList<>();

    private LoadMoreFooterView footerView;
    // 是否数据加载中
    private boolean loading = false;
    // 播放列表数据加载下拉刷新处理
    private boolean refreshing = false;


    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;

    @Bind(R.id.tv_fragment_text_retry)
    TextView tvRetry;


    @Bind(R.id.view_list_container)
    View viewContainer;

    /**
     * 播放列表，包含顶部缩略图等等信息
     */
    private YouTubePlaylist playlist;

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

    /**
     * Only "YOUTUBE" is assigned and nothing in this class changes it, so initTopBar and
     * handlePlayListChange take their save-button path.
     */
    private String source = "YOUTUBE";

    /**
     * Stores the playlist under "YouTubePlaylist", the key onCreate reads back, so it stays in the
     * arguments if the framework recreates the fragment.
     */
    public static PlaylistFragment newInstance(YouTubePlaylist playlist, String tag) {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setFragmentTag(tag);
        Bundle bundle = new Bundle();
        bundle.putSerializable("YouTubePlaylist", playlist);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * restartLoader discards any running loader with id 1001 and builds a new one from this
     * bundle, and forceLoad starts it at once. loading is set so that the next updateViewState
     * call shows the spinner.
     */
    private void startLoader(Bundle bundle) {
        getLoaderManager().restartLoader(1001, bundle, loaderCallbacks).forceLoad();
        loading = true;
    }

    private void setSaved(boolean isSaved) {
        saveBtn.setSelected(isSaved);
    }

    /**
     * Chooses one of three states. If any videos are present the list shows, whatever isLoading
     * says. Otherwise a load in flight shows only the progress bar, and no load shows only the
     * retry text. For example, an empty result clears loading first, so it lands on the retry
     * text.
     */
    private void updateViewState(boolean isLoading) {
        if (videos.size() > 0) {
            showContent();
        } else if (isLoading) {
            pbLoading.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            viewContainer.setVisibility(View.GONE);
        } else {
            pbLoading.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            viewContainer.setVisibility(View.GONE);
        }
    }


    private void initTopBar() {
        if ("YOUTUBE".equals(source)) {
            saveGroup.setVisibility(View.VISIBLE);
            editGroup.setVisibility(View.GONE);
            // The saved mark reflects whether a SubPlaylist row with this playlist's id exists.
            SubPlaylist subPlaylist = SubPlayListOperator.getInstance().loadById(playlist.getId());

            this.setSaved(subPlaylist != null);
        } else {
            saveGroup.setVisibility(View.GONE);
            editGroup.setVisibility(View.VISIBLE);
        }

        // Without a thumbnail URL the default cover is set directly instead of asking Glide to
        // load an empty address.
        if (!TextUtils.isEmpty(playlist.getThumbnailURL())) {
            Glide.with(ivTopCover.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_top_big_cover_pic)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivTopCover);
        } else {
            ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
        }

        // initViews calls initTopBar before it creates the adapter, so these handlers check
        // adapter for null at click time.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    adapter.postPlayFromCurrent();
                }
            }
        });

        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    adapter.postPlaylistEvent();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips at once and the new state is carried in the PlaylistSelection
                // event. handlePlayListChange later reads the stored row again to set the button.
                boolean isSelect = !saveBtn.isSelected();
                setSaved(isSelect);

                SubPlaylist subPlaylist = new SubPlaylist(playlist.getTitle(),
                        playlist.getThumbnailURL(), playlist.getId(), playlist.getNumberOfVideos());

                EventBus.getDefault().post(new PlaylistSelection(subPlaylist, isSelect));
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    adapter.postPlayPlaylist(playlist, "TYPE_USER_LIST");
                }
            }
        });


        // Giving the container a click listener makes it clickable. A tap only logs.
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("viewContainer onClick");
            }
        });


    }


    /**
     * Ignored while a refresh is running. refreshing stays true until resetLoadingState runs:
     * after a load finishes, on loader reset and in onStop.
     */
    private void refreshVideos() {
        if (refreshing) {
            return;
        }
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
        refreshing = true;
        loadFirstPage();
    }

    private void stopRefreshing() {
        mRecyclerView.setRefreshing(false);
    }


    /**
     * Starts only when the footer reports canLoadMore. The footer is put in LOADING, which
     * resetLoadingState hides once the page arrives.
     */
    private void loadMore() {
        if (footerView.canLoadMore()) {
            footerView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadNextPage();
        }
    }


    private void hideFooter() {
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    /**
     * Requests items 0 to 49, the same range onCreate uses. When refreshing is set, onLoadFinished
     * puts the results that are not already present at the front.
     */
    private void loadFirstPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("begin", 0);
        bundle.putInt("end", 49);
        bundle.putSerializable("playlist", playlist);
        startLoader(bundle);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        Bundle bundle = new Bundle();

        // onCreateLoader reads only begin and end from this bundle. The loader takes the playlist
        // from the fragment's own field.
        bundle.putString("playlistID", playlist.getId());

        // Example: with 50 videos, begin is 49 and end is 98, so the range starts at the last item
        // already shown. onLoadFinished skips any item already in videos.
        if (videos.size() > 0) {
            bundle.putInt("begin", videos.size() - 1);
            bundle.putInt("end", videos.size() - 1 + 49);
        } else {
            bundle.putInt("begin", 0);
            bundle.putInt("end", videos.size() - 1 + 49);
        }
        startLoader(bundle);
    }

    private void showContent() {
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        viewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a pull-to-refresh only if one is marked as running. Hides the footer only while it is
     * LOADING and leaves other footer states as they are.
     */
    private void resetLoadingState() {
        if (refreshing) {
            refreshing = false;
            stopRefreshing();
        }
        if (footerView.getStatus() == LoadMoreFooterView.Status.LOADING) {
            hideFooter();
        }
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void initViews() {

        // When the toolbar exists it shows the playlist title, and its back arrow forwards to the
        // activity's back handling.
        if (toolbar != null) {
            toolbar.setTitle(playlist.getTitle());
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        initTopBar();
        // If videos already holds items, the list shows with refresh and load-more on. With none,
        // both stay off and the spinner or retry text follows loading, until onLoadFinished
        // enables them after the first non-empty page.
        if (videos.size() > 0) {
            showContent();
            mRecyclerView.setRefreshEnabled(true);
            mRecyclerView.setLoadMoreEnabled(true);
        } else {
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);
            updateViewState(loading);
        }
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter wraps the same videos list that onLoadFinished fills, so changes there are
        // what setVideos later passes on.
        adapter = new PlaylistAdapter(videos, getFragmentTag());
        adapter.setDiscoverySource(playlist.getTitle());
        adapter.setPlaylist(playlist);
        adapter.setLayoutManager(layoutManager);
        mRecyclerView.setIAdapter(adapter);

        // footerView is assigned only here, so refreshVideos, loadMore and resetLoadingState
        // depend on initViews having run.
        footerView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();

        //设置下拉刷新监听
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });

        //设置加载更多监听
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * After the base handling, the adapter refreshes the changed video, but only once initViews
     * has created it.
     */
    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        if (adapter != null) {
            adapter.onVideoChanged(event.getVideo());
        }
    }

    @Override
    protected void handlePlayListChange(PlaylistChangeEvent event) {
        // Re-reads the stored save state on each playlist change event, keeping the save button in
        // step with the stored rows.
        if ("YOUTUBE".equals(source)) {
            SubPlaylist sub = SubPlayListOperator.getInstance().loadById(playlist.getId());
            this.setSaved(sub != null);
        }
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if (adapter != null) {
            adapter.setCurrentVideo(event.getVideo());
        }
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (adapter != null) {
            adapter.onVideoChanged(event.getVideo());
        }
    }

    @Override
    protected void initData() {
        // Retry reloads the first page. loadFirstPage sets loading to true before updateViewState
        // runs, so the progress bar replaces the retry text.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFirstPage();
                updateViewState(loading);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // initTopBar, initViews and the loader all dereference this playlist.
            playlist = (YouTubePlaylist) bundle.getSerializable("YouTubePlaylist");
        }
        //初始化加载器
        loaderCallbacks = new VideoLoaderCallbacks();
        Bundle args = new Bundle();
        args.putInt("begin", 0);
        args.putInt("end", 49);
        args.putSerializable("playlist", playlist);
        // initLoader reuses an existing loader with id 1001 if the LoaderManager still holds one,
        // otherwise it creates one from args. forceLoad starts loading right away, before
        // initViews has run.
        getLoaderManager().initLoader(1001, args, loaderCallbacks).forceLoad();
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
        // Clears refreshing and the footer spinner, so a refresh cut short by stopping does not
        // leave refreshVideos blocked afterwards.
        resetLoadingState();
    }

    /**
     * Receives the page results for loader 1001 and folds them into videos.
     */
    private class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YouTubeVideo>> {


        @Override
        public void onLoadFinished(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
            loading = false;
            Logger.info("PlaylistFragment onLoadFinished");
            if (1001 == loader.getId()) {
                if (data != null && data.size() > 0) {
                    // top counts the items inserted during a refresh. Example: with videos [A,B]
                    // and a refresh result [C,A,D], C goes to 0, A is skipped and D goes to 1,
                    // giving [C,D,A,B].
                    int top = 0;
                    for (YouTubeVideo item : data) {
                        Logger.info("PlaylistFragment Video item=" + item);
                        // Items that are null, have no id, or are already in videos are dropped.
                        // The duplicate check relies on YouTubeVideo equality.
                        if (item != null && item.getId() != null) {
                            if (videos.contains(item)) {
                                continue;
                            }
                            // During a refresh new items go to the front in their order, so fresh
                            // entries appear above those already shown.
                            if (refreshing) {
                                videos.add(top++, item);
                            } else {
                                videos.add(item);
                            }
                        }

                    }
                    adapter.setVideos(videos);
                    // The first non-empty page turns on refresh and load-more, which initViews
                    // left off while the list was empty.
                    if (!mRecyclerView.getRefreshEnabled()) {
                        mRecyclerView.setRefreshEnabled(true);
                        mRecyclerView.setLoadMoreEnabled(true);
                    }

                    showContent();
                } else {
                    // With no data, loading is already false, so an empty list shows the retry
                    // text and a filled list stays on the content.
                    updateViewState(loading);
                }

            }
            // Runs for every result, including empty ones, so the refresh and footer spinners are
            // cleared after each load.
            resetLoadingState();

        }

        @Override
        public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
            Logger.info("playList fragment :onCreateLoader");
            // Only id 1001 gets a PlaylistItemsLoader, with begin and end taken from the bundle.
            if (1001 == id) {
                int begin = args.getInt("begin");
                int end = args.getInt("end");
                return new PlaylistItemsLoader(activity, playlist, begin, end);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<List<YouTubeVideo>> loader) {
            // On reset only the spinner state is cleared. The videos list and the adapter keep
            // their items.
            Logger.info("PlayList fragment :onLoaderReset");
            resetLoadingState();
        }
    }
}
