/*
 * Shows search results for text that arrives as SearchText bus events: each query runs a
 * SearchLoader, and VideosAdapter shows the returned videos and playlists in a RecyclerView. The
 * results list is shared by the loader callbacks and the scroll listener, and the next-page token
 * on its last item decides whether reaching the bottom loads another page. Pull-to-refresh reruns
 * the current query from the first page, and touching or scrolling the list posts HideSearchEvent.
 * onCreate must create results and the network checker before loadVideos runs, and initViews
 * creates the adapter that the later event handlers check for null. Clicks and likes are passed on
 * as bus events.
 */
package com.music.you.tube.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.adapter.VideosAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.search.HideSearchEvent;
import com.music.you.tube.model.search.SearchText;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.listener.PlaylistActionListener;
import com.music.you.tube.loader.SearchLoader;
import com.music.you.tube.greendao.entity.SearchHistory;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.SearchHistoryOperator;
import com.music.you.tube.util.NetworkChecker;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchFragment extends BaseFragment implements ActionListener<YouTubeVideo> {

    @Bind(R.id.container)
    RelativeLayout container;

    @Bind(R.id.search_retry)
    TextView search_retry;

    @Bind(R.id.fragment_list_items)
    RecyclerView videosFoundListView;

    @Bind(R.id.swipe_to_refresh)
    SwipeRefreshLayout swiperefreshlayout;

    @Bind(R.id.fragment_progress_bar)
    ProgressBar loadingProgressBar;

    /**
     * Created in onCreate; loadVideos checks it before every load and shows its error dialog when
     * there is no network.
     */
    private NetworkChecker connectionChecker;

    /**
     * Text from the last SearchText event; refresh and page loads reuse it, and while it is empty
     * a refresh only stops the spinner.
     */
    private String query;

    /**
     * Every item shown so far, mixing YouTubeVideo and YouTubePlaylist objects; a first page
     * replaces it, a later page appends to it, and its last item carries the token for the next
     * page.
     */
    private ArrayList<Object> results;

    /**
     * Set only when the fragment is attached to a MainActivity and cleared in onDetach; it goes to
     * the adapter and the loader and is used for toasts.
     */
    private Context context;
    /**
     * Updated on every scroll; with 20 items the list counts as at its end when this is 19.
     */
    private int lastVisiblePosition;
    private LinearLayoutManager layoutManager;
    private VideosAdapter videosAdapter;
    /**
     * Copied into the adapter only when initViews creates it, so a listener set after that point
     * does not reach the adapter.
     */
    private PlaylistActionListener adapterListener;

    /**
     * Read by onMainThread for logging and then reset to -1; any value other than 2, 3 or 4 is
     * logged as NEW_QUERY.
     */
    public static int searchSource;
    public static int SOURCE_NEW_QUERY = 1;
    public static int SOURCE_HISTORY = 2;
    public static int SOURCE_SUGGEST = 3;
    public static int SOURCE_VOICE = 4;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

        // Any touch on the container asks the search UI to hide; returning false lets the touch
        // continue to other handlers.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EventBus.getDefault().post(new HideSearchEvent());
                return false;
            }
        });

        // Both stay hidden until a load starts or a result comes back.
        loadingProgressBar.setVisibility(View.GONE);
        search_retry.setVisibility(View.GONE);
        swiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Sets the spinner's end position 24 dp below the top, converted to pixels for this
        // display, for example 72 px at density 3.
        swiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        layoutManager = new LinearLayoutManager(getContext());
        videosFoundListView.setLayoutManager(layoutManager);

        // A refresh restarts the current query from the first page by passing an empty token; with
        // no query there is nothing to load, so only the spinner is stopped.
        swiperefreshlayout.setOnRefreshListener(() -> handler.post(() -> {
            if (!TextUtils.isEmpty(query)) loadVideos(query, "");
            else swiperefreshlayout.setRefreshing(false);
        }));

        videosFoundListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging runs only when scrolling stops and lastVisiblePosition + 1 equals the
                // adapter's item count, so the last item must be visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && videosAdapter != null && lastVisiblePosition + 1 == videosAdapter.getItemCount()) {
                    if(results != null && results.size()>0){
                        String nextToken = null;
                        // The token comes from the last result, whichever of the two entity types
                        // it is; an empty token counts as none.
                        if(results.get(results.size()-1) instanceof YouTubePlaylist){
                            YouTubePlaylist playlist = (YouTubePlaylist)results.get(results.size()-1);
                            if(!TextUtils.isEmpty(playlist.getNextToken())) nextToken = playlist.getNextToken();
                        }else{
                            YouTubeVideo video = (YouTubeVideo)results.get(results.size()-1);
                            if(!TextUtils.isEmpty(video.getNextToken())) nextToken = video.getNextToken();
                        }
                        if(!TextUtils.isEmpty(nextToken)) {
                            // Footer state 1 is set before a page loads; a page that arrives sets
                            // it to 0, and 2 means there are no more pages. The return skips the
                            // HideSearchEvent post for this scroll.
                            videosAdapter.setFootState(1);
                            loadVideos(query, nextToken);
                            return;
                        }else {
                            // Without a token the list has ended: the footer shows state 2 and a
                            // "no more" toast appears.
                            videosAdapter.setFootState(2);
                            Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                            swiperefreshlayout.setRefreshing(false);
                        }
                    }else{
                        videosAdapter.setFootState(2);
                        Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                        swiperefreshlayout.setRefreshing(false);
                    }
                }
                // Posted on every scroll state change except when a page load started above.
                EventBus.getDefault().post(new HideSearchEvent());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded here so the next idle state can tell whether the end of the list was
                // reached.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // The adapter starts empty and is filled by setItems or appendItems once the loader
        // returns.
        videosAdapter = new VideosAdapter(context, new ArrayList<>());
        videosAdapter.setPlaylistClickListener(adapterListener);
        videosAdapter.setVideoClickListener(this);
        videosFoundListView.setAdapter(videosAdapter);
    }

    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        // The adapter exists only after initViews, so events before that run only the base
        // handling.
        if (videosAdapter != null) {
            videosAdapter.refreshVideo(event.getVideo());
        }
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        // Marks the video now playing so the adapter can highlight it if it is among the results.
        if(videosAdapter != null) videosAdapter.setPlayingVideo(event.getVideo());
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (videosAdapter != null) {
            videosAdapter.refreshVideo(event.getVideo());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other host types leave context null, which the adapter and the loader then receive.
        if (context instanceof MainActivity) {
            this.context = context;
        }
    }

    public void setAdapterListener(PlaylistActionListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_search, container, false);

        rootView.findViewById(R.id.swipe_to_refresh).setEnabled(true);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before any load callback or scroll event, since both read and change it.
        results = new ArrayList<>();
        connectionChecker = new NetworkChecker(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach a newly started loader receives a null context.
        this.context = null;
    }

    /**
     * Loads search results for the query; an empty nextToken starts a new search,
     * otherwise the next page is appended.
     * @param query search query
     * @param nextToken token of the next page
     * */
    public void loadVideos(String query, String nextToken) {
        // With no network the dialog is shown, and a running pull-to-refresh spinner or a page's
        // loading footer is stopped.
        if (! connectionChecker.isNetworkAvailable()) {
            connectionChecker.showNetworkErrorDialog();
            swiperefreshlayout.setRefreshing(false);
            if (!TextUtils.isEmpty(nextToken)) videosAdapter.setFootState(0);
        } else {
            // The centre progress bar is shown only when the pull-to-refresh spinner is not
            // already running, so only one indicator appears at a time.
            if(! swiperefreshlayout.isRefreshing()) loadingProgressBar.setVisibility(View.VISIBLE);
            // Restarting loader id 1 replaces any load still running, whether a search or a page,
            // so only the newest request delivers results; forceLoad starts it at once.
            getLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<List<Object>>() {
                @Override
                public Loader<List<Object>> onCreateLoader(int id, Bundle args) {
                    // Uses the query and nextToken captured from this call, not the current field
                    // values.
                    return new SearchLoader(context, query, nextToken);
                }

                @Override
                public void onLoadFinished(Loader<List<Object>> loader, List<Object> response) {
                    handleResults(loader, response);
                }

                public void handleResults(Loader<List<Object>> loader, List<Object> response) {
                    // An empty or null page marks the footer as finished; for a new search it also
                    // clears the last search's results.
                    if (response == null || response.size() == 0) {
                        if (TextUtils.isEmpty(nextToken)) {
                            results.clear();
                            videosAdapter.setItems(results);
                        }
                        loadingProgressBar.setVisibility(View.GONE);
                        swiperefreshlayout.setRefreshing(false);
                        videosAdapter.setFootState(2);
                    } else {
                        // A first page replaces results and scrolls to the top; a later page is
                        // added to both results and the adapter, and the footer returns to state 0
                        // so paging can continue.
                        if(TextUtils.isEmpty(nextToken)){
                            results.clear();
                            results.addAll(response);
                            videosAdapter.setItems(results);
                            videosFoundListView.smoothScrollToPosition(0);
                            loadingProgressBar.setVisibility(View.GONE);
                            swiperefreshlayout.setRefreshing(false);
                        }else{
                            results.addAll(response);
                            videosAdapter.appendItems(response);
                            videosAdapter.setFootState(0);
                            swiperefreshlayout.setRefreshing(false);
                            loadingProgressBar.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<List<Object>> loader) {
                    // Clears the shared results and refreshes the adapter when the loader is
                    // reset.
                    results.clear();
                    videosAdapter.notifyDataSetChanged();
                }
            }).forceLoad();
        }
    }

    @Subscribe
    public void onMainThread(SearchText s) {
        query = s.getText();
        // Every new search starts from the first page, with an empty token.
        loadVideos(query, "");
        if(searchSource == SOURCE_HISTORY) UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_SEARCH", "HISTORY");
        else if(searchSource == SOURCE_SUGGEST) UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_SEARCH", "SUGGEST");
        else if(searchSource == SOURCE_VOICE) UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_SEARCH", "VOICE");
        else UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_SEARCH", "NEW_QUERY");
        // Reset so that the next search is logged as NEW_QUERY unless a source is set again.
        searchSource = -1;
        // Only a non-empty query is saved to history, with the current time in milliseconds stored
        // as a string.
        if(!TextUtils.isEmpty(query)) SearchHistoryOperator.getInstance().insert(new SearchHistory(query, System.currentTimeMillis() + ""));
    }

    @Override
    public void onItemAction(YouTubeVideo video, int position) {
        // Only the clicked video is handed over, in MODE_NORMAL, as the first of a one-video list.
        ArrayList<YouTubeVideo> clickedVideo = new ArrayList<>();
        // Tags the video with the page it was chosen from before it is posted.
        video.setSourcePage("SEARCH");
        clickedVideo.add(video);
        EventBus.getDefault().post(new PlaylistVideosPage(clickedVideo, 0, null, PlaylistVideosPage.MODE_NORMAL));
        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "SEARCH");
    }

    @Override
    public void onVideoAction(YouTubeVideo video, boolean isLiked) {
        // The like state is not changed here; it is forwarded as a FavoriteVideo event.
        EventBus.getDefault().post(new FavoriteVideo(video, isLiked));
    }

    @Override
    public void onTextAction(String text) {

    }

    @Override
    public void onStop() {
        // Stops the refresh spinner and marks the footer as ended, so no loading indicator keeps
        // running after the screen stops.
        swiperefreshlayout.setRefreshing(false);
        if(videosAdapter != null) videosAdapter.setFootState(2);
        super.onStop();
    }
}
