/*
 * Lists the YouTube playlists behind an artist's albums, whose refs come from the arguments.
 * onCreate posts a fetch at once that resolves the album ids through PlaylistsByIdLoader on the
 * work handler and merges the results into playlists on the main handler. That fetch can finish
 * before or after the view exists, so the shared fields playlists, adapter, loadRequested and
 * refreshing decide what initViews and the fetch callback show. Pull-to-refresh and the retry text
 * both reload the whole album list.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.adapter.ArtistPlaylistAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.irecyclerview.IRecyclerView;
import com.music.you.tube.irecyclerview.LoadMoreFooterView;
import com.music.you.tube.irecyclerview.OnLoadMoreListener;
import com.music.you.tube.irecyclerview.OnRefreshListener;
import com.music.you.tube.loader.PlaylistsByIdLoader;
import com.music.you.tube.net.model.ArtistPlaylist;
import com.music.you.tube.util.ThreadUtils;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

public class ArtistPlaylistFragment extends BaseFragment {

    @Bind(R.id.artist_recycler_playlist_content)
    IRecyclerView mRecyclerView;
    @Bind(R.id.artist_progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.artist_tv_fragment_text_retry)
    TextView tvRetry;
    private ArrayList<ArtistPlaylist> albums;
    private ArtistPlaylistAdapter adapter;
    private LoadMoreFooterView footer;
    /**
     * Filled only on the main handler and handed to the adapter in initViews and after each fetch
     * that returns playlists.
     */
    private List<YouTubePlaylist> playlists = new ArrayList<YouTubePlaylist>();
    /**
     * True while a fetch is expected to be pending; when the list is empty it chooses between the
     * spinner and the retry text.
     */
    private boolean loadRequested = false;
    /**
     * True from the start of a pull-to-refresh until finishLoad; only while it is set does a
     * successful fetch clear the list before refilling it.
     */
    private boolean refreshing = false;

    public ArtistPlaylistFragment() {
    }

    /**
     * tagId becomes the fragment tag, which initViews passes on to the adapter.
     */
    public static ArtistPlaylistFragment newInstance(ArrayList<ArtistPlaylist> albums, String tagId) {
        ArtistPlaylistFragment fragment = new ArtistPlaylistFragment();
        fragment.setFragmentTag(tagId);
        Bundle args = new Bundle();
        args.putSerializable("albums", albums);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            albums = (ArrayList<ArtistPlaylist>) bundle.getSerializable("albums");
        }
        Bundle bundlePlaylist = new Bundle();
        bundlePlaylist.putSerializable("albums", albums);
        // The albums are wrapped in a new Bundle, the form in which fetchPlaylists reads them.
        fetchPlaylists(bundlePlaylist);
        // Set as soon as the request is posted; a failed or empty fetch clears it.
        loadRequested = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_playlist, container, false);
    }

    /**
     * Used by both refresh and retry; like onCreate, it marks loadRequested only after posting the
     * fetch.
     */
    private void loadAlbums(Bundle bundle) {
        fetchPlaylists(bundle);
        loadRequested = true;
    }

    /**
     * Both event handlers only defer to BaseFragment.
     */
    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
    }

    @Override
    protected void handlePlaying(final PlayVideoEvent event) {
        super.handlePlaying(event);
    }

    @Override
    protected void initViews() {
        // Both branches disable refresh and load-more; they are switched on only after a fetch
        // returns playlists, so an empty list cannot be pulled to refresh.
        if (playlists.size() > 0) {
            hideLoading();
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);
        } else {
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);
            updateEmptyState(loadRequested);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // If the early fetch has already finished, the adapter starts with its results; otherwise
        // the fetch callback calls setPlaylists later.
        adapter = new ArtistPlaylistAdapter(playlists, getFragmentTag());
        mRecyclerView.setIAdapter(adapter);
        footer = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAlbums();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Load-more does nothing, since the whole album set is fetched in one call.
            @Override
            public void onLoadMore() {
            }
        });
    }

    private void updateEmptyState(boolean loadRequested) {
        if (playlists.size() > 0) {
            hideLoading();
        } else {
            // While a load is pending the spinner shows; the retry text shows once it has failed
            // or come back empty.
            if (loadRequested) {
                pbLoading.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.GONE);
            } else {
                pbLoading.setVisibility(View.GONE);
                tvRetry.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchPlaylists(Bundle args) {
        ThreadUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the work thread; each album contributes its id in order, so three albums
                // give three ids for a single loader call.
                List<ArtistPlaylist> list = (List<ArtistPlaylist>) args.getSerializable("albums");
                final List<YouTubePlaylist> loaded;
                List<String> ids = new ArrayList<String>();
                for (ArtistPlaylist item : list) {
                    ids.add(item.getId());
                }
                loaded = new PlaylistsByIdLoader(activity, ids).fetchPlaylists();
                ThreadUtils.getMainHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // When refreshing, the list is cleared and refilled in the
                                // loaded order. Before the view is built only the list is
                                // filled; initViews shows it.
                                if (loaded != null && loaded.size() > 0) {
                                    if (refreshing)
                                        playlists.clear();
                                    for (YouTubePlaylist item : loaded) {
                                        // contains relies on the playlist's equals, so a playlist
                                        // already present is not added twice, and items without an
                                        // id are dropped.
                                        if (item != null && item.getId() != null && !playlists.contains(item)) {
                                            playlists.add(item);
                                        }
                                    }
                                    // Returning here also skips finishLoad, which needs the footer
                                    // that initViews sets.
                                    if (adapter == null) {
                                        return;
                                    }
                                    adapter.setPlaylists(playlists);
                                    // Refresh and load-more are switched on together the first
                                    // time results arrive.
                                    if (!mRecyclerView.getRefreshEnabled()) {
                                        mRecyclerView.setRefreshEnabled(true);
                                        mRecyclerView.setLoadMoreEnabled(true);
                                    }
                                    hideLoading();
                                } else {
                                    // A failed or empty fetch offers the retry text.
                                    loadRequested = false;
                                    if (adapter == null) {
                                        return;
                                    }
                                    updateEmptyState(loadRequested);
                                }
                                finishLoad();
                            }
                        });
            }
        });
    }

    /**
     * The refreshing flag blocks overlapping refreshes; it is cleared in finishLoad once the
     * result is handled.
     */
    private void refreshAlbums() {
        if (!refreshing) {
            // The footer is hidden before the reload so only the refresh indicator shows.
            footer.setStatus(LoadMoreFooterView.Status.GONE);
            refreshing = true;
            requestAlbumLoad();
        }
    }

    private void stopRefresh() {
        mRecyclerView.setRefreshing(false);
    }

    private void resetFooter() {
        footer.setStatus(LoadMoreFooterView.Status.GONE);
    }

    private void requestAlbumLoad() {
        Bundle bundlePlaylist = new Bundle();
        bundlePlaylist.putSerializable("albums", albums);
        loadAlbums(bundlePlaylist);
    }

    private void hideLoading() {
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
    }

    /**
     * Runs after each fetch that reaches a built view and in onStop: it ends a pull-to-refresh and
     * hides a footer left in LOADING.
     */
    private void finishLoad() {
        if (refreshing) {
            refreshing = false;
            stopRefresh();
        }
        if (footer.getStatus() == LoadMoreFooterView.Status.LOADING) {
            resetFooter();
        }
    }

    @Override
    protected void initData() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a new fetch and sets loadRequested, so updateEmptyState swaps the retry
                // text for the spinner until the fetch returns.
                requestAlbumLoad();
                updateEmptyState(loadRequested);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refreshing flag and the refresh spinner on stop; a fetch still in flight then
        // merges into the list instead of replacing it.
        finishLoad();
    }

}
