/*
 * Shows one YouTube playlist as a pageable list under a header with cover art and play, shuffle,
 * save and edit controls. onCreate reads the playlist from the arguments and posts the first page
 * fetch before any view exists. fetchVideos loads a page on the work handler, then merges it into
 * mVideos on the main handler, skipping nulls and duplicates. initViews builds the adapter around
 * that same mVideos list and routes pull-to-refresh and load-more back into loadVideos through
 * loadFirstPage and loadNextPage. The loadRequested and refreshing flags and the footer status
 * decide whether the spinner, the retry text or the list is shown, and finishLoading resets the
 * refresh spinner and the footer once each fetch result is handled.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.music.you.tube.adapter.ArtistVideosAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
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
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ThreadUtils;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArtistVideosFragment extends BaseFragment {

    /**
     * Footer of mRecyclerView, read in initViews. Its LOADING status marks a next-page request in
     * progress, and canLoadMore gates new ones.
     */
    private LoadMoreFooterView loadMoreFooterView;

    @Bind(R.id.artist_progress_bar_fragment_loading)
    ProgressBar           pbLoading;
    @Bind(R.id.artist_tv_fragment_text_retry)
    TextView              tvRetry;
    @Bind(R.id.artist_recycler_playlist_content)
    IRecyclerView         mRecyclerView;
    @Bind(R.id.view_list_container)
    View                  viewContainer;
    @Bind(R.id.iv_top_cover)
    ImageView             ivTopCover;
    @Bind(R.id.iv_top_play)
    View                  playBtn;
    @Bind(R.id.iv_top_shuffle_play)
    View                  shuffleBtn;
    @Bind(R.id.ll_top_save)
    View                  saveGroup;
    @Bind(R.id.ll_top_edit)
    View                  editGroup;
    @Bind(R.id.iv_top_save)
    View                  saveBtn;
    @Bind(R.id.iv_top_edit)
    View                  editBtn;

    /**
     * Read from the "YouTubePlaylist" argument in onCreate. Its id keys every page request and
     * every saved-state lookup.
     */
    private YouTubePlaylist mPlaylist;
    private ArtistVideosAdapter mAdapter;
    /**
     * The same list object is handed to the adapter's constructor and to setVideos. fetchVideos
     * relies on contains, and so on YouTubeVideo equality, to avoid adding a video twice.
     */
    private List<YouTubeVideo> mVideos = new ArrayList<YouTubeVideo>();
    /**
     * Set to true when a fetch is posted and back to false only when a fetch returns no videos.
     * updateEmptyState reads it to choose the spinner over the retry text.
     */
    private boolean          loadRequested    = false;
    /**
     * Set only by pull-to-refresh; it decides whether new videos go to the top of the list.
     */
    private boolean          refreshing       = false;
    /**
     * Chooses between the save group and the edit group in the header. With its initial value
     * "YOUTUBE", the save group is shown and the saved state is looked up.
     */
    private String           playlistSource   = "YOUTUBE";

    /**
     * The playlist goes into the arguments Bundle under "YouTubePlaylist", where onCreate reads it
     * back. The tag is set directly on the new instance.
     */
    public static ArtistVideosFragment newInstance(YouTubePlaylist playlist, String tag) {

        ArtistVideosFragment fragment = new ArtistVideosFragment();

        fragment.setFragmentTag(tag);

        Bundle args = new Bundle();
        args.putSerializable("YouTubePlaylist", playlist);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Fetches only when the bundle has no "videoId"; a next-page request for an "RD" mix carries
     * one, which this screen has no loader for, so only the footer is cleared.
     */
    private void loadVideos(Bundle bundle) {

        String videoId = bundle.getString("videoId");
        if (TextUtils.isEmpty(videoId)) {
            // Setting the flag after posting works because the result arrives through the main
            // handler, which runs only after this main-thread call returns.
            fetchVideos(bundle);
            loadRequested = true;
        } else {
            finishLoading();
        }
    }

    /**
     * The selected state of saveBtn is the only record of "saved" on screen. The save click reads
     * it back to decide the toggle.
     */
    private void setSaved(boolean save) {
        saveBtn.setSelected(save);
    }

    private void fetchVideos(final Bundle bundle) {


        // The page load runs on the work handler so the network work stays off the main thread.
        // The merge and all view updates are posted back to the main handler, so mVideos and the
        // views are changed only there.
        ThreadUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {

                String playlistID = bundle.getString("playlistID");
                String nextPageToken = bundle.getString("nextToken");

                PlaylistPageLoader loader = new PlaylistPageLoader(activity, playlistID,
                        nextPageToken);
                final List<YouTubeVideo> videos = loader.fetchPlaylistPage();

                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null page and an empty page are both treated as a failed fetch.
                        if (videos != null && videos.size() > 0) {
                            // top counts the videos inserted so far during a refresh. Example: the
                            // list holds [A, B] and the refresh returns [C, A, D]. A is skipped, C
                            // goes to index 0 and D to index 1, giving [C, D, A, B].
                            int top = 0;
                            for (YouTubeVideo video : videos) {

                                Logger.info("PlaylistFragment Video item=" + video);
                                // Skips null entries, videos without an id, and videos already
                                // present.
                                if (video != null && video.getId() != null
                                        && !mVideos.contains(video)) {

                                    // while refreshing, new items go to the top of the list,
                                    // in the page's order
                                    if (refreshing) {
                                        mVideos.add(top++, video);
                                    } else {
                                        mVideos.add(video);
                                    }
                                }
                            }
                            // The adapter receives the whole merged list each time, not just the
                            // new page.
                            mAdapter.setVideos(mVideos);
                            // The first successful page turns on both pull-to-refresh and
                            // load-more, which initViews leaves off when the list starts empty.
                            if (!mRecyclerView.getRefreshEnabled()) {
                                mRecyclerView.setRefreshEnabled(true);
                                mRecyclerView.setLoadMoreEnabled(true);
                            }
                            showList();
                        } else {
                            // A failed or empty fetch offers the retry text.
                            loadRequested = false;
                            updateEmptyState(loadRequested);
                        }
                        // Called on both branches, so neither the refresh spinner nor a LOADING
                        // footer stays up after a result arrives.
                        finishLoading();
                    }
                });
            }
        });
    }


    /**
     * Three states: videos present shows the list, an empty list while a fetch is pending shows
     * the spinner, otherwise the retry text.
     */
    private void updateEmptyState(boolean loadRequested) {

        // The parameter shadows the field of the same name. Every caller here passes the field.
        if (mVideos.size() > 0) {
            showList();
        } else if (loadRequested) {
            pbLoading.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            viewContainer.setVisibility(View.GONE);
        } else {

            pbLoading.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            viewContainer.setVisibility(View.GONE);
        }
    }


    private void setupTopBar() {


        boolean saved;
        // For a "YOUTUBE" playlist, saved means SubPlayListOperator holds a row with this
        // playlist's id. The button is set to match before any click can happen.
        if ("YOUTUBE".equals(playlistSource)) {
            saveGroup.setVisibility(View.VISIBLE);
            editGroup.setVisibility(View.GONE);
            saved = SubPlayListOperator.getInstance().loadById(mPlaylist.getId()) != null;
            setSaved(saved);
        } else {
            saveGroup.setVisibility(View.GONE);
            editGroup.setVisibility(View.VISIBLE);
        }

        // Without a thumbnail URL the default cover is set directly. With one, Glide shows that
        // same cover as a placeholder, cross-fades the loaded image in, and caches it on disk.
        if (!TextUtils.isEmpty(mPlaylist.getThumbnailURL())) {
            Glide.with(ivTopCover.getContext())
                         .load(mPlaylist.getThumbnailURL())
                         .placeholder(R.mipmap.default_top_big_cover_pic)
                         .crossFade()
                         .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .into(ivTopCover);
        } else {
            ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
        }
        // setupTopBar runs before initViews creates the adapter, so these click handlers check
        // mAdapter for null.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.postPlayFromIndex();
                }
            }
        });

        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    mAdapter.postPlaylistEvent();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the button and posts a PlaylistSelection carrying the new state. The store
                // is not written here. handlePlayListChange re-reads SubPlayListOperator when a
                // PlaylistChangeEvent arrives.
                boolean saved = !saveBtn.isSelected();
                setSaved(saved);
                SubPlaylist subPlaylist = new SubPlaylist(mPlaylist.getTitle(),
                        mPlaylist.getThumbnailURL(), mPlaylist.getId(),
                        mPlaylist.getNumberOfVideos());
                EventBus.getDefault().post(new PlaylistSelection(subPlaylist, saved));
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // Passes the playlist with the list type "TYPE_USER_LIST" to the adapter's
                    // event.
                    mAdapter.postVideoList(mPlaylist, "TYPE_USER_LIST");
                }
            }
        });


        // The listener only logs, but setting it makes the container clickable.
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("viewContainer onClick");
            }
        });
    }


    /**
     * The refreshing guard ignores a second pull while one is in flight. The footer is hidden
     * first, and refreshing is set before the request, so the merge in fetchVideos inserts at the
     * top.
     */
    private void refreshVideos() {

        if (!refreshing) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            refreshing = true;
            loadFirstPage();
        }
    }

    private void stopRefreshing() {
        mRecyclerView.setRefreshing(false);
    }

    private void loadMore() {
        // The footer decides whether another page may be requested. LOADING is set before the
        // request and cleared in finishLoading.
        if (loadMoreFooterView.canLoadMore()) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    private void hideFooter() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    /**
     * An empty "nextToken" asks for the first page. No "videoId" is put, so loadVideos always
     * fetches from here.
     */
    private void loadFirstPage() {

        final Bundle data = new Bundle();
        data.putString("playlistID", mPlaylist.getId());
        data.putString("nextToken", "");

        loadVideos(data);
    }

    private void loadNextPage() {
        final Bundle data = new Bundle();
        data.putString("playlistID", mPlaylist.getId());



        // The token is read from the last loaded video; with 20 videos, that is index 19. A null
        // or empty token becomes "". An empty list also sends "", which requests the first page
        // again.
        String nextPageToken = "";
        if (mVideos.size() > 0) {
            int lastIndex = mVideos.size() - 1;
            nextPageToken = mVideos.get(lastIndex).getNextToken();
            if (TextUtils.isEmpty(nextPageToken)) {
                nextPageToken = "";
            }
        }
        data.putString("nextToken", nextPageToken);
        // "RD" mixes also carry the id of the last loaded video
        if (mVideos.size() > 0 && mPlaylist.getId().startsWith("RD")) {
            int lastIndex = mVideos.size() - 1;
            data.putString("videoId", mVideos.get(lastIndex).getId());
        }

        loadVideos(data);
    }

    private void showList() {
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        viewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each step checks its state first, so repeated calls, such as from onStop and then from the
     * fetch callback, change nothing the second time.
     */
    private void finishLoading() {
        if (refreshing) {
            refreshing = false;
            stopRefreshing();
        }
        if (loadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING) {
            hideFooter();
        }

    }

    @Override
    protected void initViews() {

        // When the view is rebuilt while mVideos already holds videos, the list shows at once with
        // load-more on. Otherwise both gestures stay off until the first page arrives, and the
        // spinner or retry text shows according to loadRequested.
        if (mVideos.size() > 0) {
            showList();
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(true);
        } else {
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);

            updateEmptyState(loadRequested);
        }
        // Called before the adapter exists. Its click handlers check mAdapter for null at click
        // time.
        setupTopBar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);



        // The adapter wraps mVideos itself and is given the fragment tag, title and playlist that
        // its play and list events carry.
        mAdapter = new ArtistVideosAdapter(mVideos, getFragmentTag());
        mAdapter.setSourceTitle(mPlaylist.getTitle());
        mAdapter.setPlaylist(mPlaylist);
        mAdapter.setLayoutManager(layoutManager);

        mRecyclerView.setIAdapter(mAdapter);

        // Taken after setIAdapter. refreshVideos, loadMore and finishLoading use this reference.
        loadMoreFooterView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVideos();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

    }

    /**
     * Like handleRadioLike below, this lets the base class handle the event, then asks the adapter
     * to redraw any row showing the event's video. mAdapter is null until initViews.
     */
    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        if (mAdapter != null) {
            mAdapter.notifyIfContains(event.getVideo());
        }
    }

    @Override
    protected void handlePlayListChange(PlaylistChangeEvent event) {
        // Re-queries the store on every playlist change, so the save button follows saves or
        // removals made elsewhere.
        if ("YOUTUBE".equals(playlistSource)) {
            boolean saved = SubPlayListOperator.getInstance().loadById(mPlaylist.getId()) != null;
            setSaved(saved);
        }
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if (mAdapter != null) {
            // Hands the now-playing video to the adapter so its row can be marked.
            mAdapter.selectVideo(event.getVideo());
        }
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (mAdapter != null) {
            mAdapter.notifyIfContains(event.getVideo());
        }
    }




    @Override
    protected void initData() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a first-page fetch and then shows the spinner, since loadRequested is
                // already true by then.
                loadFirstPage();
                updateEmptyState(loadRequested);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires the "YouTubePlaylist" argument from newInstance, because mPlaylist.getId is
        // read right after. The first fetch is posted here, ahead of the view, and loadRequested
        // makes initViews show the spinner.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPlaylist = ((YouTubePlaylist) args.getSerializable("YouTubePlaylist"));
        }

        final Bundle data = new Bundle();
        data.putString("playlistID", mPlaylist.getId());
        data.putString("nextToken", "");
        fetchVideos(data);
        loadRequested = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_artist_video_list, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refresh spinner and a LOADING footer when the fragment stops. A fetch still
        // running calls finishLoading again when it returns.
        finishLoading();
    }
}
