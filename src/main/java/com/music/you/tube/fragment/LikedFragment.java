/*
 * Shows the user's favorite videos, read from YoutubeVideoOperator, in a RecyclerView under a
 * header with a cover image and play, shuffle, save and edit controls. loadFavorites is the single
 * refresh path: it refills videos, rebinds the header, and builds a new layout manager and
 * RecentAdapter each time. It runs from initViews and the refresh event, and from the favorite and
 * radio-like handlers after they pass the changed video to the current adapter. The header cover
 * and the empty state follow the first video and the list size.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.music.you.tube.adapter.RecentAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.refresh.RefreshDataEvent;
import com.music.you.tube.event.search.HideSearchEvent;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LikedFragment extends BaseFragment{

    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_fragment_text_retry)
    TextView tvRetry;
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

    private RecentAdapter adapter;
    private List<YouTubeVideo> videos = new ArrayList<>();
    /**
     * Never reassigned here, so the header always takes the user-created branch that shows the
     * edit group and hides the save group.
     */
    private String source = "USERCREATE";


    /**
     * Only the save button's selected flag changes; no storage is written.
     */
    private void setSaveSelected(boolean saveSelected) {
        saveBtn.setSelected(saveSelected);
    }


    public static LikedFragment newInstance() {
        return new LikedFragment();
    }


    private void loadFavorites() {
        // The read is synchronous, so the spinner is shown and hidden within the same call on this
        // thread.
        pbLoading.setVisibility(View.VISIBLE);
        videos.clear();
        videos.addAll(YoutubeVideoOperator.getInstance().getAllFavorite());
        pbLoading.setVisibility(View.GONE);
        bindTopControls();

        // A fresh layout manager and adapter replace the old ones on every reload, so nothing held
        // by the previous adapter carries over.
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        adapter = new RecentAdapter(videos, "FAVORITE");
        adapter.setLayoutManager(llm);
        adapter.setFavoriteVisible(true);
        adapter.setSelectionMode(true);
        adapter.setListener(new ActionListener() {
            @Override
            public void onVideoAction(YouTubeVideo video, boolean play) {

            }

            @Override
            public void onItemAction(Object object, int position) {
                // Item taps only log an analytics event; video and text actions do nothing.
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "FAVORITE");
            }

            @Override
            public void onTextAction(String item) {
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Posted on every scroll state change, including when scrolling stops.
                EventBus.getDefault().post(new HideSearchEvent());
            }
        });

        // With no favorites, the retry text is shown and the whole list container is hidden.
        if (videos.size() == 0) {
            tvRetry.setVisibility(View.VISIBLE);
            viewContainer.setVisibility(View.GONE);
        } else {
            tvRetry.setVisibility(View.GONE);
            viewContainer.setVisibility(View.VISIBLE);
        }
    }


    private void bindTopControls() {
        if ("YOUTUBE".equals(source)) {
            saveGroup.setVisibility(View.VISIBLE);
            editGroup.setVisibility(View.GONE);
        } else {
            saveGroup.setVisibility(View.GONE);
            editGroup.setVisibility(View.VISIBLE);
        }

        // The cover uses the first video's thumbnail when it has a non-empty URL, otherwise the
        // default picture; Glide also shows that default picture while loading.
        String thumbnailUrl = "";
        if (videos.size() > 0) {
            YouTubeVideo v = videos.get(0);
            if (v != null && v.getThumbnailURL() != null) {
                thumbnailUrl = v.getThumbnailURL();
            }
        }

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Glide.with(ivTopCover.getContext()).load(thumbnailUrl).placeholder(R.mipmap.default_top_big_cover_pic).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTopCover);
        } else {
            ivTopCover.setImageResource(R.mipmap.default_top_big_cover_pic);
        }

        // Listeners are set again on each reload; setOnClickListener replaces the previous one,
        // and each reads the adapter field at click time, so clicks reach the newest adapter.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.playFromCurrent();
                }
            }
        });

        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.playAll();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !saveBtn.isSelected();
                setSaveSelected(selected);
            }
        });

        // The edit button hands playPlaylist a null playlist with type "TYPE_LIKE", the same type
        // EditFragment uses for favorites.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.playPlaylist(null, "TYPE_LIKE");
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
     * The old adapter gets the changed video before loadFavorites builds a new one; nothing
     * happens until the first load has created an adapter.
     */
    @Override
    protected void handleFavorite(FavoriteVideo event) {
        super.handleFavorite(event);
        if (adapter != null) {
            adapter.onVideoUpdated(event.getVideo());
            loadFavorites();
        }
    }


    /**
     * Only scrolls the current list to the playing video; the favorites are not reloaded.
     */
    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if (adapter != null) {
            adapter.scrollToVideo(event.getVideo());
        }
    }


    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (adapter != null) {
            adapter.onVideoUpdated(event.getVideo());
            loadFavorites();
        }
    }


    @Override
    protected void initViews() {
        // Loads on every view setup, since a new view has no adapter or listeners yet; later
        // updates come through the event handlers and the refresh event.
        loadFavorites();
    }


    @Override
    protected void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liked, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads unconditionally, unlike the favorite and radio-like handlers, which wait for an
     * adapter.
     */
    @Override
    public void onPostRefreshDataEvent(RefreshDataEvent event) {
        super.onPostRefreshDataEvent(event);
        loadFavorites();
    }


}
