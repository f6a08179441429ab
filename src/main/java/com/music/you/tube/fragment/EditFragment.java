/*
 * Edits a user playlist or the favorites list as an in-memory list that the user trims, then
 * writes the result back to the greenDAO store on save. newInstance fills the working and saved
 * lists with the same non-null videos, and puts the playlist in the arguments, which onCreate
 * reads back. initViews builds a RecyclerView whose EditVideoAdapter shares the working list, and
 * initData wires the save and undo buttons. Save snapshots the working list, removes from storage
 * whatever is no longer listed, and posts EventBus events; undo copies the snapshot back.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.adapter.EditVideoAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.model.playlist.PlaylistHolder;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑模式的歌单或喜爱界面
 */
public class EditFragment extends BaseFragment{
    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_fragment_text_retry)
    TextView noData;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_playlist_content)
    RecyclerView mRecyclerView;
    @Bind(R.id.btn_save_edit)
    View btnSave;
    @Bind(R.id.btn_undo_edit)
    View btnUndo;

    private EditVideoAdapter adapter;
    private YouTubePlaylist playlist;
    /**
     * Working list shown and edited on screen; the adapter is handed this same list object, so it
     * is changed in place and never reassigned.
     */
    private List<YouTubeVideo> videos = new ArrayList<>();
    // last saved list, restored by undo
    private List<YouTubeVideo> savedVideos = new ArrayList<>();
    /**
     * Chooses both the toolbar title and the storage path; a value other than the two constants
     * sets no title, makes save delete nothing, and posts only PlaylistChangeEvent.
     */
    private String type = "TYPE_USER_LIST";


    /**
     * videos and type are set directly on the instance, while only playlist goes through the
     * arguments Bundle, so YouTubePlaylist has to be Serializable.
     */
    public static EditFragment newInstance(YouTubePlaylist playlist, List<YouTubeVideo> videos, String type) {
        EditFragment fragment = new EditFragment();
        fragment.setVideos(videos);
        fragment.setType(type);

        Bundle args = new Bundle();
        args.putSerializable("YouTubePlaylist", playlist);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * A non-empty list hides both indicators; an empty list shows the spinner when showProgressBar
     * is true and otherwise the no-data text. Its one caller passes false.
     */
    private void updateLoadingState(boolean showProgressBar) {
        if (videos.size() > 0) {
            hideLoadingViews();
        } else if (showProgressBar) {
            pbLoading.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        } else {
            pbLoading.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Order matters: savedVideos must hold the edited list before deleteUnlisted runs, because
     * anything missing from it is removed from storage.
     */
    private void saveChanges() {
        // Null entries are dropped, so savedVideos holds only real videos; e.g. deleting C from
        // [A, B, C] on screen and saving gives savedVideos [A, B].
        savedVideos.clear();
        for (YouTubeVideo video: videos) {
            if (video != null) {
                savedVideos.add(video);
            }
        }

        deleteUnlisted();
        notifyChanges();
    }

    private void notifyChanges() {
        if ("TYPE_USER_LIST".equals(type)) {
            if (playlist == null || playlist.getId() == null) {
                Logger.error("User create list == NULL");
            } else {
                EventBus.getDefault().post(new PlaylistChangeEvent());
                EventBus.getDefault().post(new PlaylistHolder(playlist));
            }
        } else if ("TYPE_LIKE".equals(type)) {
            EventBus.getDefault().post(new FavoriteVideo(null, false));
        }
    }

    /**
     * Compares what storage holds against savedVideos with List.contains, so matching uses
     * YouTubeVideo.equals. For a user list it deletes the PlaylistVideo row linking each missing
     * video to the playlist, leaving the video itself; for favorites it clears isFavorite and
     * updates the row. Example: stored [A, B, C] and saved [A, C] deletes only B's link.
     */
    private void deleteUnlisted() {
        if ("TYPE_USER_LIST".equals(type)) {
            if (playlist == null || playlist.getId() == null) {
                Logger.error("User create list == NULL");
            } else {
                List<YouTubeVideo> storedVideos = PlayListVideoOperator.getInstance().loadByPLaylistId(playlist.getId());
                for (YouTubeVideo video: storedVideos) {
                    if (!savedVideos.contains(video)) {
                        PlaylistVideo playlistVideo = PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId(playlist.getId(), video.getId());
                        if (playlistVideo != null) {
                            PlayListVideoOperator.getInstance().delete(playlistVideo);
                        }
                    }
                }
            }
        } else if ("TYPE_LIKE".equals(type)) {
            List<YouTubeVideo> storedVideos = YoutubeVideoOperator.getInstance().getAllFavorite();
            for (YouTubeVideo video: storedVideos) {
                if (!savedVideos.contains(video)) {
                    video.setIsFavorite(false);
                    YoutubeVideoOperator.getInstance().update(video);
                }
            }
        }
        // Posted for every type, even when the playlist had no id and nothing was changed.
        EventBus.getDefault().post(new PlaylistChangeEvent());
    }

    /**
     * Undo discards unsaved deletions by refilling the shared list from the last snapshot; e.g.
     * with saved [A, B, C], deleting B and C on screen and then pressing undo shows [A, B, C]
     * again.
     */
    private void restoreVideos() {
        videos.clear();
        for (YouTubeVideo video: savedVideos) {
            if (video != null) {
                videos.add(video);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void hideLoadingViews() {
        pbLoading.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }


    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void initViews() {
        // The favorites title comes from a string resource, while a user list shows its own title,
        // left unset when playlist is null.
        if (toolbar != null) {
            if ("TYPE_USER_LIST".equals(type)) {
                if (playlist != null) {
                    toolbar.setTitle(playlist.getTitle());
                }
            } else if ("TYPE_LIKE".equals(type)) {
                toolbar.setTitle(R.string.tab_text_liked);
            }
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        adapter = new EditVideoAdapter(videos);
        // Deletion only edits the in-memory list; nothing reaches storage until save.
        adapter.setListener(new EditVideoAdapter.VideoDeleteListener() {
            @Override
            public void onVideoDelete(YouTubeVideo video) {
                if (videos.contains(video)) {
                    videos.remove(video);
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.error("VideoList not contains:" + video);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        // An empty list shows the no-data text rather than the spinner, since this fragment never
        // loads data itself; the list is supplied up front.
        if (videos.size() > 0) {
            hideLoadingViews();
        } else {
            updateLoadingState(false);
        }
    }

    @Override
    protected void initData() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges();
            }
        });
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreVideos();
            }
        });
    }


    /**
     * Resets both lists to the same non-null items, so an undo right after this is a no-op; a null
     * list argument throws in the loop.
     */
    public void setVideos(List<YouTubeVideo> list) {
        savedVideos.clear();
        videos.clear();
        for (YouTubeVideo video : list) {
            if (video != null) {
                savedVideos.add(video);
                videos.add(video);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was not built by newInstance, leaving playlist
        // null, which the save and title code check for.
        Bundle args = this.getArguments();
        if (args != null) {
            playlist = (YouTubePlaylist) args.getSerializable("YouTubePlaylist");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_playlist, container, false);
    }
}
