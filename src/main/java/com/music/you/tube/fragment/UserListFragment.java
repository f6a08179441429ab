/*
 * Shows the videos of one stored playlist that is passed in the arguments, with a header of cover
 * image and play, shuffle, save or edit controls. initViews loads the playlist's videos from the
 * local store into the videos list, sets up the header and hands the list to UserPlaylistAdapter.
 * Later bus events reload the list and switch between the list and the empty text. The playlist
 * must come through newInstance before onCreate, because every load and header step reads its id,
 * title or thumbnail.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.music.you.tube.adapter.UserPlaylistAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.model.playlist.PlaylistHolder;
import com.music.you.tube.model.pairing.PlaylistVideoPair;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.refresh.RefreshDataEvent;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserListFragment extends BaseFragment {

    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;

    @Bind(R.id.tv_fragment_text_retry)
    TextView noData;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recycler_playlist_content)
    RecyclerView mRecyclerView;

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

    /**
     * Compared with "YOUTUBE" to choose between the save and edit controls; the value USERCREATE
     * selects the edit controls.
     */
    private String sourceType = "USERCREATE";

    public static UserListFragment newInstance(YouTubePlaylist playlist) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        // Stored under the key "YouTubePlaylist", which onCreate reads back.
        args.putSerializable("YouTubePlaylist", playlist);
        fragment.setArguments(args);
        return fragment;
    }

    private YouTubePlaylist playlist;
    /**
     * Shared with the adapter: loadVideos refills this same instance, while the bus handlers
     * replace it with a newly loaded list and pass that to the adapter.
     */
    private List<YouTubeVideo> videos = new ArrayList<>();

    private UserPlaylistAdapter adapter;

    //----------------------lifecycle method----------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Without arguments the playlist stays null, and initViews needs it.
            playlist = (YouTubePlaylist) args.getSerializable("YouTubePlaylist");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_playlist, container, false);
    }

    private void setSaveSelected(boolean select){
        // The selected state shows whether the playlist is saved.
        saveBtn.setSelected(select);
    }

    private void updateLoadingState(boolean isLoading) {
        // If any videos exist the list is shown whatever the flag says; only with no videos does
        // isLoading choose between the progress bar and the empty text.
        if (videos.size() > 0) {
            showVideoList();
        } else {
            if (isLoading) {
                pbLoading.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                viewContainer.setVisibility(View.GONE);
            } else {
                pbLoading.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                viewContainer.setVisibility(View.GONE);
            }
        }
    }

    private void setupHeader(){
        // Any source except YOUTUBE shows the edit controls; YOUTUBE shows save instead, selected
        // when the local store already holds a saved playlist with this id.
        if(!"YOUTUBE".equals(sourceType)){
            saveGroup.setVisibility(View.GONE);
            editGroup.setVisibility(View.VISIBLE);
        }else{
            saveGroup.setVisibility(View.VISIBLE);
            editGroup.setVisibility(View.GONE);
            setSaveSelected(SubPlayListOperator.getInstance().loadById(playlist.getId())!=null);
        }

        // A cover URL is loaded with Glide, using the default cover as a placeholder and caching
        // every version on disk; an empty or null URL shows the default cover directly.
        if(!TextUtils.isEmpty(playlist.getThumbnailURL())){
            Glide.with(ivTopCover.getContext()).load(playlist.getThumbnailURL()).placeholder(R.mipmap.default_top_big_cover_pic).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTopCover);
        }else{
            ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
        }
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) adapter.playAll();
            }
        });
        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) adapter.shufflePlayAll();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the current one; the button changes first, then
                // a PlaylistSelection with the playlist's title, thumbnail, id, video count and
                // the new state is posted.
                boolean hasSelected = !saveBtn.isSelected();
                setSaveSelected(hasSelected);
                SubPlaylist subPlaylist = new SubPlaylist(playlist.getTitle(), playlist.getThumbnailURL(), playlist.getId(), playlist.getNumberOfVideos());
                EventBus.getDefault().post(new PlaylistSelection(subPlaylist, hasSelected));
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this playlist to the adapter tagged as TYPE_USER_LIST.
                if (adapter != null) adapter.playPlaylistVideos(playlist, "TYPE_USER_LIST");
            }
        });
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("viewContainer onClick");
            }
        });
    }

    private void loadVideos() {
        // Copies the stored videos into the existing list, so the instance the adapter holds sees
        // the new contents.
        List<YouTubeVideo> playListVideos = PlayListVideoOperator.getInstance().loadByPLaylistId(playlist.getId());
        videos.clear();
        videos.addAll(playListVideos);
    }

    private void refreshVideos() {
        loadVideos();
        if (adapter != null) {
            // Before initViews there is no adapter yet, so only the data is refreshed.
            adapter.setVideos(videos);
        }
        if (videos.size() > 0) {
            showVideoList();
        } else {
            updateLoadingState(false);
        }
    }

    private void showVideoList(){
        pbLoading.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        viewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        if (toolbar != null) {
            toolbar.setTitle(playlist.getTitle());
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon acts like the system back button.
                    getActivity().onBackPressed();
                }
            });
        }

        // Videos load before the adapter is created, so the adapter starts with them and the first
        // choice between list and empty view is correct.
        loadVideos();

        setupHeader();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter receives the same playlist and videos list this fragment keeps.
        adapter = new UserPlaylistAdapter(playlist, videos);
        adapter.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        if (videos.size() > 0) {
            showVideoList();
        } else {
            updateLoadingState(false);
        }
    }

    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        if (adapter != null) adapter.refreshVideo(event.getVideo());
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if (adapter != null) adapter.setCurrentVideo(event.getVideo());
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (adapter != null) adapter.refreshVideo(event.getVideo());
    }

    @Override
    protected void handleEditUserVideo(PlaylistHolder holder) {
        // Reloads only when the edited playlist's id equals this playlist's id; if either playlist
        // or id is null, nothing happens.
        if(holder.getPlaylist() != null && holder.getPlaylist().getId() != null && playlist != null && playlist.getId() != null && holder.getPlaylist().getId().equals(playlist.getId()))
            refreshVideos();
    }

    @Override
    protected void handlePlayListChange(PlaylistChangeEvent event) {
        // Updates the save button after playlists change elsewhere, but only for the YOUTUBE
        // source, which is the one that shows it.
        if("YOUTUBE".equals(sourceType)) setSaveSelected(SubPlayListOperator.getInstance().loadById(playlist.getId())!=null);
    }

    @Subscribe
    public void onPVDeleteEvent(PlaylistVideoPair event) {
        // Replaces videos with a newly loaded list; later loadVideos calls then refill this new
        // instance.
        videos = PlayListVideoOperator.getInstance().loadByPLaylistId(playlist.getId());
        adapter.setVideos(videos);
        if (videos.size() > 0) {
            showVideoList();
        } else {
            updateLoadingState(false);
        }
    }

    @Override
    public void onPostRefreshDataEvent(RefreshDataEvent event) {
        super.onPostRefreshDataEvent(event);
        // Reloads after the base refresh handling and hands the new list to the adapter, then
        // picks the list or the empty text.
        videos = PlayListVideoOperator.getInstance().loadByPLaylistId(playlist.getId());
        adapter.setVideos(videos);
        if (videos.size() > 0) {
            showVideoList();
        } else {
            updateLoadingState(false);
        }
    }
}
