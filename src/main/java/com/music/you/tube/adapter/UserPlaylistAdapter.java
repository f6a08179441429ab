/*
 * Lists the videos of one user playlist in a RecyclerView and marks the video that is now playing.
 * Play, shuffle, item click, favorite, share, add-to-playlist and remove actions are all sent as
 * EventBus events or done through PlayListVideoOperator. The adapter does not start playback
 * itself. The current video comes from PlayService at construction. setCurrentVideo changes it,
 * scrolls to it through the LinearLayoutManager set by setLayoutManager, and redraws. Before any
 * play event is posted, the videos are tagged with the "MM_PLAYLIST" source page.
 */
package com.music.you.tube.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.VideoPlaylistQuery;
import com.music.you.tube.event.PlaylistVideos;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.model.pairing.PlaylistVideoPair;
import com.music.you.tube.model.playlist.PlaylistWithVideos;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPlaylistAdapter extends RecyclerView.Adapter {
    /**
     * This is the adapter's own copy. The same list object is passed in the play events, so the
     * receivers see the source page that was just set on each video.
     */
    private ArrayList<YouTubeVideo> videos;
    /**
     * Used only to mark the row that is playing. The comparison is by id, in isCurrentVideo.
     */
    private YouTubeVideo currentVideo;
    /**
     * May stay null. setCurrentVideo then updates the highlight but does not scroll.
     */
    private LinearLayoutManager layoutManager;
    private YouTubePlaylist playlist;

    /**
     * setVideos runs before playlist is assigned. A null list makes addAll throw.
     */
    public UserPlaylistAdapter(YouTubePlaylist playlist, List<YouTubeVideo> videos) {
        this.videos = new ArrayList<>();
        setVideos(videos);
        this.playlist = playlist;
        this.currentVideo = PlayService.getCurrentVideo();

    }

    private boolean isCurrentVideo(YouTubeVideo video) {
        // Compares ids, not object identity, so a different YouTubeVideo instance of the same
        // video still counts as current.
        return currentVideo != null && video != null && currentVideo.getId().equals(video.getId());
    }

    public PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_item_video_playlist, parent, false);

        return new PlaylistViewHolder(view);
    }

    public String getSourcePage() {
        return "MM_PLAYLIST";
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void bindPlaylistViewHolder(PlaylistViewHolder holder, int position) {
        YouTubeVideo video = videos.get(position);
        if (video != null) {
            holder.bindVideo(video, position);
        }
    }

    /**
     * Sets the source page on each non-null video. The title goes into the PlaylistWithVideos
     * event unchanged.
     */
    public void playPlaylistVideos(YouTubePlaylist playlist, String title) {
        for (YouTubeVideo v : videos) {
            if (v != null) {
                v.setSourcePage(getSourcePage());
            }
        }
        EventBus.getDefault().post(new PlaylistWithVideos(playlist, videos, title));
    }

    /**
     * indexOf finds the video through its equals method, while isCurrentVideo matches by id. A
     * video that is not in the list still becomes current, but nothing scrolls.
     */
    public void setCurrentVideo(YouTubeVideo video) {
        this.currentVideo = video;
        int index = videos.indexOf(video);
        if (index >= 0) {
            try {
                // Near the end of a list of more than six, the jump goes to the last item instead.
                // With 10 videos and an index of 6, the test 6 > 5 holds, so the index becomes 9.
                // An index of 5 stays 5. A list of 6 or fewer is never changed.
                if (index > videos.size() - 5 && videos.size() > 6) {
                    index = videos.size() - 1;
                }
                if (layoutManager != null) {
                    // The target row is placed 60 pixels below the top of the list. Any exception
                    // from scrolling is caught and logged, and the redraw below still happens.
                    layoutManager.scrollToPositionWithOffset(index,60);
                }
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        }
        // Redraws every row, so the old current row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public void setVideos(List<YouTubeVideo> list) {
        videos.clear();
        videos.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Playback starts at the current video's position. If the current video is not in the list,
     * indexOf gives -1 and the index stays 0. The test being > 0 changes nothing, because an index
     * of 0 gives 0 anyway.
     */
    public void playAll() {
        int index = 0;
        if (currentVideo != null) {
            if (videos.indexOf(currentVideo) > 0) {
                index = videos.indexOf(currentVideo);
            }
        }

        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        // The event carries the whole list, the playlist, true and the starting index.
        EventBus.getDefault().post(new VideoPlaylistQuery(videos, playlist, true, index));
    }

    /**
     * The row is not redrawn unless the list contains the video according to equals. When it does,
     * all rows are redrawn, not just that one.
     */
    public void refreshVideo(YouTubeVideo video) {
        if (videos.contains(video)) {
            notifyDataSetChanged();
        }
    }

    public void shufflePlayAll() {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        // Unlike playAll, no starting index is passed. The event carries the list, the playlist
        // and true.
        EventBus.getDefault().post(new PlaylistVideos(videos, playlist, true));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaylistViewHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    /**
     * An inner class, so that bindVideo can read the adapter's videos, playlist and currentVideo
     * directly.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_shuffle_play_all)
        TextView tvShufflePlay;
        @Bind(R.id.iv_item_play_all)
        ImageView ivPlayAll;
        @Bind(R.id.ll_play_item)
        ViewGroup vgItem;
        @Bind(R.id.iv_video_playlist_cover)
        ImageView ivCover;
        @Bind(R.id.tv_video_playlist_title)
        TextView tvTitle;
        @Bind(R.id.tv_video_playlist_desc)
        TextView tvDesc;
        @Bind(R.id.tv_video_playlist_sum)
        TextView tvSum;
        @Bind(R.id.cb_video_playlist_favorite)
        ImageView cbFavorite;
        @Bind(R.id.iv_video_playlist_more)
        ImageView ivMore;
        @Bind(R.id.video_thumbnail_indicator)
        TextView ivIndicator;
        @Bind(R.id.video_thumbnail_selected)
        ImageView ivSelectedBorder;
        @Bind(R.id.viewgroup_thumbnail_selected_bg)
        ViewGroup vgSelectedBg;

        @Bind(R.id.bottom)
        View bottom;


        public PlaylistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindVideo(final YouTubeVideo video, final int position) {
            ViewUtil.applyTextStyle(tvShufflePlay);
            // The background must be an AnimationDrawable, because the highlight code at the end
            // of bindVideo casts it to one.
            ivSelectedBorder.setBackgroundResource(R.drawable.animation_list_yellow_bar);

            // The bottom view shows only on the last row.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }

            com.bumptech.glide.Glide.with(ivCover.getContext())
                    .load(video.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            // Both the title and the indicator number start at one, so position 0 shows as "1.".
            tvTitle.setText((position + 1) + "." + video.getTitle());
            tvDesc.setText(video.getViewCount());
            tvSum.setText(video.getDuration());
            cbFavorite.setSelected(video.isFavorite());
            cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the view's current selection, not of the
                    // model. The model is updated to match, and FavoriteVideo carries the new
                    // state.
                    boolean checked = !cbFavorite.isSelected();
                    cbFavorite.setSelected(checked);
                    Logger.info("PlaylistAdapter Video:" + video + " checked=" + checked);
                    video.setFavorite(checked);
                    EventBus.getDefault().post(new FavoriteVideo(video, checked));
                    if (checked) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "MM_PLAYLIST");
                    } else {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "MM_PLAYLIST");
                    }
                }
            });
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("PlaylistAdapter Video:" + video + " is Click.");
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "MM_PLAYLIST");
                    // Unlike playAll and shufflePlayAll, this loop has no null check, so a null
                    // video in the list would throw here.
                    for (YouTubeVideo item : videos){
                        item.setSourcePage("MM_PLAYLIST");
                    }
                    // The position captured at bind time is the start index, in MODE_NORMAL.
                    EventBus.getDefault().post(new PlaylistVideosPage(videos, position, playlist, PlaylistVideosPage.MODE_NORMAL));

                }
            });
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ShareHelper.showMoreMenu(ivMore.getContext(), ivMore, true, new ShareHelper.MoreMenuListener() {
                        @Override
                        public void onFirstOption() {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "MM_PLAYLIST");
                            EventBus.getDefault().post(new ContextVideo(v.getContext(), video));
                        }

                        @Override
                        public void onSecondOption() {
                            ShareHelper.shareSong(v.getContext(), video, ivCover);
                        }

                        @Override
                        public void onThirdOption() {
                            // Only runs when there is a playlist. The link row is looked up by the
                            // playlist id and the video id. If there is no such row, nothing
                            // happens.
                            if (playlist != null && video != null) {//remove operator
                                PlaylistVideo playlistVideo = PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId(playlist.getId(), video.getId());
                                if (playlistVideo != null) {
                                    // The DELETE state is set on the entity just before it is
                                    // deleted. After that, only a PlaylistVideoPair event is
                                    // posted. The adapter's own list is left unchanged.
                                    playlistVideo.setSyncState("DELETE");
                                    PlayListVideoOperator.getInstance().delete(playlistVideo);
                                    EventBus.getDefault().post(new PlaylistVideoPair(playlist, video));
                                }
                            }
                        }
                    });
                }
            });
            ivIndicator.setText("" + (position + 1));
            if (isCurrentVideo(video)) {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.colorAccent));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.colorAccent));
                ivSelectedBorder.setVisibility(View.VISIBLE);
                // The animation restarts only when the background was not yet visible, so
                // rebinding a row that is already highlighted does not restart it.
                if (vgSelectedBg.getVisibility() != View.VISIBLE) {
                    vgSelectedBg.setVisibility(View.VISIBLE);
                    final AnimationDrawable selectAnim = (AnimationDrawable) ivSelectedBorder.getBackground();
                    if (selectAnim.isRunning()) {
                        selectAnim.stop();
                    }
                    selectAnim.start();
                }

            } else {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.video_indicator_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_playlist_text_title));
                ivSelectedBorder.setVisibility(View.INVISIBLE);
                // For rows that are not current, any running highlight animation is stopped, so a
                // recycled row does not keep animating.
                final AnimationDrawable selectAnim = (AnimationDrawable) ivSelectedBorder.getBackground();
                if (selectAnim.isRunning()) {
                    selectAnim.stop();
                }
                vgSelectedBg.setVisibility(View.INVISIBLE);
            }
        }
    }
}
