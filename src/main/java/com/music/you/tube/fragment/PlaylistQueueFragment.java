/*
 * Shows a playlist's videos in a pull-to-refresh list under a header with play, shuffle and save
 * or edit buttons. onCreate reads the playlist and any preloaded videos from the arguments and
 * chooses the list type. initViews then fills the header, builds the list and, for an empty remote
 * playlist, starts the first load. Pages arrive through one loader with id 1001, and
 * onLoadFinished merges them into the shared videos list, skipping duplicates. The loading and
 * refreshing flags and the footer status track the current fetch; resetLoadingState clears them
 * after each result, on loader reset and on stop.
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
import com.music.you.tube.model.playlist.PlaylistHolder;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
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

public class PlaylistQueueFragment extends BaseFragment
{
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

    @Bind(R.id.abar_layout)
    View viewTop;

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
     * Created in onCreate and passed to every restartLoader call, so each page load reports back
     * through the same callbacks.
     */
    private PlaylistLoaderCallbacks loaderCallbacks;
    private PlaylistAdapter adapter;

    /**
     * The one list shown on screen. The adapter gets this same instance, and every load changes it
     * in place.
     */
    private List<YouTubeVideo> videos = new ArrayList<>();
    /**
     * True from loadVideos until onLoadFinished. It decides whether an empty list shows the
     * progress bar or the retry text.
     */
    private boolean loading = false;
    /**
     * Set by refreshList and cleared by resetLoadingState. While it is set, onLoadFinished inserts
     * new items at the top instead of appending them.
     */
    private boolean refreshing = false;
    private LoadMoreFooterView footerView;
    private YouTubePlaylist playlist;
    /**
     * Stays "YOUTUBE" unless onCreate finds a user-created playlist, which sets it to
     * "USERCREATE". It selects the save or edit header and decides whether a remote fetch or a
     * database read fills the list.
     */
    private String listType = "YOUTUBE";

    /**
     * Both values travel as Serializable arguments and are read back in onCreate. videos may be
     * null or empty, in which case the fragment fetches or reads its own.
     */
    public static PlaylistQueueFragment newInstance(YouTubePlaylist playlist, ArrayList<YouTubeVideo> videos) {
       PlaylistQueueFragment f= new PlaylistQueueFragment();
        Bundle b= new Bundle();
        b.putSerializable("YouTubePlaylist",playlist);
        b.putSerializable("YouTubeVideos",videos);
        f.setArguments(b);
        return f;
    }

    @Override
    protected void initViews() {
        if(toolbar!=null){
            if(playlist!=null){
                toolbar.setTitle(playlist.getTitle());
            }
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        setupHeader();

        // Refresh and load-more are only turned on when there are videos to show and a playlist to
        // page from. An empty start leaves both off until the first successful load turns them on;
        // a remote playlist starts that load here.
        if(videos.size() > 0){
            showContent();
            if (playlist != null) {
                mRecyclerView.setRefreshEnabled(true);
                mRecyclerView.setLoadMoreEnabled(true);
            } else {
                mRecyclerView.setRefreshEnabled(false);
                mRecyclerView.setLoadMoreEnabled(false);
            }
        }else{
            mRecyclerView.setRefreshEnabled(false);
            mRecyclerView.setLoadMoreEnabled(false);
            // A "Liked" playlist is filled from stored favorites in setupHeader, and a
            // user-created list from the database. Only a remote playlist with no preloaded videos
            // triggers a fetch here.
            if ("YOUTUBE".equals(listType) && playlist != null && !"Liked".equals(playlist.getId())) {
                loadFirstPage();
            }
            // If no fetch started, loading is still false, so an empty list shows the retry text.
            updateLoadingState(loading);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        // The adapter is handed the same videos list, so later in-place changes need only a
        // setVideos call to reach it.
        adapter=new PlaylistAdapter(videos, "PLAYING_LIST");
        if(playlist!=null){
            adapter.setDiscoverySource(playlist.getTitle());
            adapter.setPlaylist(playlist);
        }
        mRecyclerView.setIAdapter(adapter);

        adapter.setVideos(videos);
        adapter.setLayoutManager(linearLayoutManager);
        // The footer must be captured before the listeners below can fire, because refreshList,
        // loadMoreVideos and resetLoadingState all read it.
        footerView = (LoadMoreFooterView) mRecyclerView.getLoadMoreFooterView();
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreVideos();
            }
        });
    }

    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        if(adapter!=null){
            adapter.onVideoChanged(event.getVideo());
        }
    }

    @Override
    protected void handleEditUserVideo(PlaylistHolder event) {
        if(event.getPlaylist()!=null && event.getPlaylist().getId()!=null && playlist!=null&&playlist.getId()!=null){
            if(event.getPlaylist().getId().equals(playlist.getId())){
                loadPlaylistVideos();
            }
        }
    }

    @Override
    protected void handlePlayListChange(PlaylistChangeEvent event) {
        if("YOUTUBE".equals(listType) && playlist!=null){
            SubPlaylist subPlaylist= SubPlayListOperator.getInstance().loadById(playlist.getId());
            boolean saved=false;
            if(subPlaylist!=null){
                saved=true;
            }
            setSaveSelected(saved);
        }
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if(adapter!=null){
            adapter.setCurrentVideo(event.getVideo());
        }
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if(adapter!=null){
            adapter.onVideoChanged(event.getVideo());
        }
    }

    private void setSaveSelected(boolean isSave){
        saveBtn.setSelected(isSave);
    }

    /**
     * Replaces the contents of videos with every stored favorite, but only for the "Liked"
     * playlist. It does not touch the adapter; it runs from setupHeader before initViews builds
     * the adapter, which then takes up the list.
     */
    private void loadLikedVideos(){
        if(playlist!=null&&"Liked".equals(playlist.getId())){
            videos.clear();
           List<YouTubeVideo> list= YoutubeVideoOperator.getInstance().getAllFavorite();
            videos.addAll(list);
            return;
        }
    }

    /**
     * Replaces videos with the rows stored for this user-created playlist. When it is called from
     * an edit event after setup, the adapter already exists and is updated.
     */
    private void loadPlaylistVideos(){
        if("USERCREATE".equals(listType) && playlist!=null&&playlist.getId()!=null){

            List<YouTubeVideo> list= PlayListVideoOperator.getInstance().loadByPLaylistId(playlist.getId());
            videos.clear();
            videos.addAll(list);
            if(adapter!=null)adapter.setVideos(videos);
        }
    }

    private void setupHeader(){
        // These reads run before initViews checks videos.size(). A local list therefore chooses
        // between content and retry based on its stored rows.
        loadPlaylistVideos();
        loadLikedVideos();
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("viewContainer onClick");
            }
        });
       // A null or "Liked" playlist gets no header. The early return also means none of the header
       // buttons below receive listeners.
       if(playlist==null||"Liked".equals(playlist.getId())){
            viewContainer.setVisibility(View.VISIBLE);
           viewTop.setVisibility(View.GONE);
            return;
        }

       if("YOUTUBE".equals(listType)){
            saveGroup.setVisibility(View.VISIBLE);
           editGroup.setVisibility(View.GONE);
           boolean saved=false;
           if(playlist!=null){
               SubPlaylist subPlaylist= SubPlayListOperator.getInstance().loadById(playlist.getId());
               if(subPlaylist!=null){
                   saved=true;
                }
               setSaveSelected(saved);
           }
        }else{
           saveGroup.setVisibility(View.GONE);
           editGroup.setVisibility(View.VISIBLE);
        }

        // The cover loads from the thumbnail URL through Glide, with the default picture as a
        // placeholder. With no URL, the default picture is set directly.
        if(!TextUtils.isEmpty(playlist.getThumbnailURL())){
            Glide.with(ivTopCover.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_top_big_cover_pic)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivTopCover);
        }else{
            ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
        }
       playBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(adapter!=null)adapter.postPlayFromCurrent();
            }
       });
        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null)adapter.postPlaylistEvent();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the button's current state and shows the new state at once. It then posts
                // a PlaylistSelection carrying a SubPlaylist built from this playlist and the new
                // state. handlePlayListChange later re-reads the stored state.
                boolean selected=false;
                if(!saveBtn.isSelected()){
                    selected=true;
                }
                setSaveSelected(selected);
                SubPlaylist subPlaylist=new SubPlaylist(playlist.getTitle(),playlist.getThumbnailURL(),playlist.getId(),playlist.getNumberOfVideos());
                EventBus.getDefault().post(new PlaylistSelection(subPlaylist,selected));
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null)adapter.postPlayPlaylist(playlist,"TYPE_USER_LIST");
            }
        });
    }

    private void refreshList() {
        // Ignores a second refresh while one is pending. The footer is hidden so the load-more
        // indicator does not appear during a refresh.
        if (refreshing) return;
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
        refreshing = true;
        loadFirstPage();
    }

    private void stopRefreshing() {
        mRecyclerView.setRefreshing(false);
    }

    private void loadMoreVideos() {
        // Asks the footer whether another page may be requested, and marks it as loading before
        // the fetch starts.
        if (footerView.canLoadMore()) {
            footerView.setStatus(LoadMoreFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    private void hideLoadMoreFooter() {
        footerView.setStatus(LoadMoreFooterView.Status.GONE);
    }

    @Override
    protected void initData() {
        // loadFirstPage sets loading to true only when a playlist exists. In that case
        // updateLoadingState swaps the retry text for the progress bar; without a playlist, the
        // retry text stays.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
                updateLoadingState(loading);
            }
        });
    }

    /**
     * The first page always asks for begin 0 and end 49.
     */
    private void loadFirstPage() {
        if(playlist!=null){
            Bundle bundle = new Bundle();
            bundle.putInt("begin", 0);
            bundle.putInt("end", 49);
            bundle.putSerializable("playlist", playlist);
            loadVideos(bundle);
        }
    }

    /**
     * The range is derived from the current count. With 50 videos, begin is 49 and end is 98. With
     * none, begin is 0 and end is -1 + 49 = 48.
     */
    private void loadNextPage() {
        if(playlist!=null){
            Bundle bundle = new Bundle();
            bundle.putString("playlistID", playlist.getId());
            if (videos.size() > 0) {
                bundle.putInt("begin", videos.size() - 1);
                bundle.putInt("end", videos.size() - 1 + 49);
            } else {
                bundle.putInt("begin", 0);
                bundle.putInt("end", videos.size() - 1 + 49);
            }
            loadVideos(bundle);
        }
    }

    private void loadVideos(Bundle bundle) {
        // restartLoader replaces any existing loader with id 1001 with one built by onCreateLoader
        // from this bundle, and forceLoad starts it. A new page request therefore supersedes one
        // still running.
        getLoaderManager().restartLoader(1001, bundle, loaderCallbacks).forceLoad();
        loading = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b=getArguments();
        if(b!=null){
            playlist=(YouTubePlaylist)b.getSerializable("YouTubePlaylist");
            if(playlist!=null && playlist.getIsFromUserCreated()){
                listType="USERCREATE";
            }
            // Preloaded videos are inserted at index 0 of the still-empty list. A null or empty
            // list leaves it empty, so initViews decides how to fill it.
            ArrayList<YouTubeVideo> videoList= (ArrayList<YouTubeVideo>)b.getSerializable("YouTubeVideos");
            if(videoList!=null && videoList.size()>0){
                videos.addAll(0,videoList);
            }
        }
        loaderCallbacks = new PlaylistLoaderCallbacks();
        // Every new instance starts with loading false, so the first updateLoadingState call
        // reflects only loads started after this point.
        loading = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        resetLoadingState();
    }

    private void showContent() {
        pbLoading.setVisibility(View.GONE);
        tvRetry.setVisibility(View.GONE);
        viewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses one of three states: content when any video is held, the progress bar while loading,
     * and the retry text otherwise. Callers pass the loading field.
     */
    private void updateLoadingState(boolean loading){
        if(videos.size()>0){
            showContent();
        }else{
            if(loading){
                pbLoading.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.GONE);
                viewContainer.setVisibility(View.GONE);
            }else{
                pbLoading.setVisibility(View.GONE);
                tvRetry.setVisibility(View.VISIBLE);
                viewContainer.setVisibility(View.GONE);
            }
        }
    }

    private void resetLoadingState() {
        if (refreshing) {
            refreshing = false;
            stopRefreshing();
        }
        // The footer is hidden only when it shows LOADING; any other footer status is left as it
        // is.
        if (footerView.getStatus() == LoadMoreFooterView.Status.LOADING) {
            hideLoadMoreFooter();
        }
    }

    private class PlaylistLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YouTubeVideo>> {
        @Override
        public Loader<List<YouTubeVideo>> onCreateLoader(int id, Bundle args) {
            // Any id other than 1001 yields a null loader.
            Loader<List<YouTubeVideo>> loader = null;
            Logger.info("playList fragment :onCreateLoader");
            if (id == 1001) {
                int begin = args.getInt("begin");
                int end = args.getInt("end");
                // The loader gets the playlist field itself; only begin and end are read from the
                // bundle.
                loader = new PlaylistItemsLoader(activity, playlist, begin, end);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<YouTubeVideo>> loader, List<YouTubeVideo> data) {
            // Cleared first so that an empty result falls through to the retry text rather than
            // the progress bar.
            loading = false;
            Logger.info("PlaylistFragment onLoadFinished");
            if (1001 == loader.getId()) {
                if (data != null && data.size() > 0) {
                    int top = 0;
                    for(YouTubeVideo video:data){
                        Logger.info("PlaylistFragment Video item="+video);
                        // Null videos, videos without an id, and videos already held, as judged by
                        // contains, are dropped. For example, a refresh over [A, B] with data [C,
                        // A, D] gives [C, D, A, B].
                        if(video!=null && video.getId()!=null&&!videos.contains(video)){
                            // During a refresh, new items go to the top, in the order they
                            // arrive.
                            if(refreshing){
                                videos.add(top++, video);
                            }else{
                                videos.add(video);
                            }
                        }
                    }
                    adapter.setVideos(videos);
                    // The first non-empty result turns on refresh and load-more, which initViews
                    // left off for an empty start.
                    if (!mRecyclerView.getRefreshEnabled()) {
                        mRecyclerView.setRefreshEnabled(true);
                        mRecyclerView.setLoadMoreEnabled(true);
                    }
                    showContent();
                }else{
                    // A null or empty result shows the retry text when nothing is held; otherwise
                    // the current content stays.
                    updateLoadingState(loading);
                }
            }
            // Runs after every result, so the refresh spinner and the loading footer always end
            // once a page returns.
            resetLoadingState();
        }

        @Override
        public void onLoaderReset(Loader<List<YouTubeVideo>> loader) {
            Logger.info("PlayList fragment :onLoaderReset");
            resetLoadingState();
        }
    }
}
