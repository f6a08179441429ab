/*
 * Shows the stored history records as a vertical list under a toolbar with a back arrow. initViews
 * reads every record from YoutubeVideoOperator into the videos list and builds a RecentAdapter
 * around that list, with selection mode on and favorites hidden. An empty history shows the retry
 * text instead. The favorite, like and playing events that BaseFragment handles are also forwarded
 * to the adapter, which updates a video row or scrolls to a video.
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

import com.music.you.tube.adapter.RecentAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.listener.ActionListener;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

public class RecentPlaylistFragment extends BaseFragment {
    @Bind(R.id.tv_fragment_text_retry)
    TextView tvRetry;
    @Bind(R.id.recycler_playlist_content)
    RecyclerView mRecyclerView;
    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private RecentAdapter adapter;
    /**
     * This list instance is handed to the adapter, so records added here are the rows the adapter
     * shows.
     */
    private List<YouTubeVideo> videos = new ArrayList<>();
    String title = "";

    /**
     * The argument becomes the fragment tag, which initViews later passes to RecentAdapter. It is
     * not used as the toolbar title.
     */
    public static RecentPlaylistFragment newInstance(String title) {
        RecentPlaylistFragment fragment = new RecentPlaylistFragment();
        fragment.setFragmentTag(title);
        return fragment;
    }

    @Override
    protected void initViews() {
        if (toolbar != null) {
            // The toolbar title always comes from R.string.recent, whatever title newInstance
            // received.
            title = getString(R.string.recent);
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        // The history read runs inline between these two calls, so the spinner is already hidden
        // again when initViews returns.
        pbLoading.setVisibility(ProgressBar.VISIBLE);
        videos.addAll(YoutubeVideoOperator.getInstance().getAllHistoryRecords());
        pbLoading.setVisibility(ProgressBar.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new RecentAdapter(videos, getFragmentTag());
        adapter.setFavoriteVisible(false);
        adapter.setSelectionMode(true);
        adapter.setLayoutManager(layoutManager);
        // Only item clicks do anything here: each one logs a click event with the action
        // "HISTORY_LIST".
        adapter.setListener(new ActionListener() {
            @Override
            public void onVideoAction(YouTubeVideo video, boolean add) {
            }

            @Override
            public void onItemAction(Object video, int position) {
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "HISTORY_LIST");
            }

            @Override
            public void onTextAction(String text) {

            }
        });
        mRecyclerView.setAdapter(adapter);
        // With no history records the retry text is shown. initData attaches no click listener to
        // it.
        if (videos.size() == 0) tvRetry.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        // The adapter is created only in initViews, so events handled before then update nothing
        // in the list.
        if (adapter != null) {
            adapter.onVideoUpdated(event.getVideo());
        }
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        // Scrolls the list to the video that started playing, using the adapter's layout manager
        // set in initViews.
        if (adapter != null) adapter.scrollToVideo(event.getVideo());
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        // A like event updates the matching row in the same way as a favorite event.
        if (adapter != null) adapter.onVideoUpdated(event.getVideo());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container, leaving attachment to the
        // fragment framework.
        return inflater.inflate(R.layout.fragment_playlist_recent, container, false);
    }
}
