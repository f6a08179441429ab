/*
 * Feeds a RecyclerView with rows of YouTubeVideo for an artist page and highlights the row whose
 * id matches the video currently playing. The constructor copies the list and reads the playing
 * video from PlayService; selectVideo replaces it, scrolls the optional layout manager and
 * redraws. Row clicks, favorite toggles, the more menu and the post methods first stamp every
 * video with sourcePage, then post an event on the default EventBus so that subscribers handle
 * playback and storage. Favorite and click actions also log to UserBehaviorLogger, but only when
 * sourcePage equals one of two page names. PlaylistViewHolder does the per-row binding and reads
 * videos, playlist and sourcePage from the adapter.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistVideos;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.event.VideoPlaylistQuery;
import com.music.you.tube.model.playlist.PlaylistWithVideos;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.irecyclerview.BaseViewHolder;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArtistVideosAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps this one list instance; setVideos replaces its contents, not the
     * reference, so the positions that holders capture index into it.
     */
    private ArrayList<YouTubeVideo> videos = new ArrayList();
    /**
     * Stays null until setPlaylist is called, and is passed unchanged into every playlist event.
     */
    private YouTubePlaylist playlist;
    /**
     * Optional; selectVideo only scrolls when this has been set.
     */
    private LinearLayoutManager layoutManager;
    private String sourceTitle = "";
    /**
     * Matched by id in isCurrentVideo for highlighting, but by equals through indexOf in
     * selectVideo and postPlayFromIndex.
     */
    private YouTubeVideo currentVideo;
    private String sourcePage = ""; // ARTIST_TOPTRACKS, ARTIST_POPULAR_VIDEOS

    /**
     * The whole && chain is the ternary's condition, so the result is true only when both videos
     * are non-null, the current id is non-null and the two ids are equal. For example, current id
     * "a" against a video with a null id gives false.
     */
    private boolean isCurrentVideo(YouTubeVideo video) {
        return currentVideo != null && video != null && currentVideo.getId() != null ? currentVideo.getId().equals(video.getId()) : false;
    }

    /**
     * sourcePage is set before setVideos so that the field is ready before any row binds.
     * currentVideo is only a snapshot of what PlayService reports at construction time.
     */
    public ArtistVideosAdapter(List<YouTubeVideo> videoList, String sourcePage) {
        this.sourcePage = sourcePage;
        Logger.error("youtube source" + sourcePage);
        setVideos(videoList);
        currentVideo = PlayService.getCurrentVideo();
    }

    public String getSourcePage(){
        return sourcePage;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching it gives the row the parent's layout
        // params and leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindPlaylistViewHolder(PlaylistViewHolder holder, int position) {
        final YouTubeVideo video = videos.get(position);
        // A null entry binds nothing, so a recycled holder keeps showing whatever row it showed
        // before.
        if (video != null) {
            holder.bindVideo(video, position);
        }
    }

    public void setPlaylist(YouTubePlaylist playlist) {
        this.playlist = playlist;
    }

    /**
     * Every video is tagged with the field sourcePage, while the sourcePage argument goes into the
     * event; the two can differ.
     */
    public void postVideoList(YouTubePlaylist ytPlaylist, String sourcePage) {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        EventBus.getDefault().post(new PlaylistWithVideos(ytPlaylist, videos, sourcePage));
    }

    /**
     * Updates the highlight target, then scrolls. When the video is among the last four positions
     * of a list longer than six, it scrolls to the final item instead. For example, with size 10,
     * index 7 (> 5) scrolls to 9, while index 5 stays at 5. Scrolling uses a 60 px offset from the
     * top.
     */
    public void selectVideo(YouTubeVideo video) {
        currentVideo = video;
        final int index = videos.indexOf(video);

        try {
            if (index >= 0) {
                int position = index;
                if (position > videos.size() - 5 && videos.size() > 6) {
                    position = videos.size() - 1;
                }
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 60);
                }
            }
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }

        // Runs even when the video is absent or scrolling threw, so rows always repaint against
        // the new currentVideo.
        notifyDataSetChanged();
    }

    public void setSourceTitle(String title) {
        this.sourceTitle = title;
    }

    /**
     * The list is cleared before copying, so a null videoList leaves it empty when addAll throws.
     */
    public void setVideos(List<YouTubeVideo> videoList) {
        videos.clear();
        videos.addAll(videoList);
        notifyDataSetChanged();
    }

    public void postPlaylistEvent() {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        // Posts with the flag true and the possibly null playlist.
        EventBus.getDefault().post(new PlaylistVideos(videos, playlist, true));
    }

    /**
     * Uses equals through contains, and redraws only when the video is in this list.
     */
    public void notifyIfContains(YouTubeVideo video) {
        if (videos.contains(video)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Stamps sourcePage on every video, then posts a query that starts from the current video's
     * index. Index 0 and not-found (-1) both fall back to 0; a current video at index 3 starts at
     * 3.
     */
    public void postPlayFromIndex() {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        int index = 0;
        if (currentVideo != null) {
            final int videoIndex = videos.indexOf(currentVideo);
            if (videoIndex > 0) {
                index = videoIndex;
            }
        }
        EventBus.getDefault().post(new VideoPlaylistQuery(videos, playlist, true, index));
    }

    /**
     * Binds a single video row. It reads the adapter's videos, playlist and sourcePage directly,
     * so click handlers see their values at click time.
     */
    class PlaylistViewHolder extends BaseViewHolder {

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

        /**
         * The binder requires the view to exist in the row layout.
         */
        @Bind(R.id.bottom)
        View bottom;

        /**
         * Fields are bound here, before any bindVideo call can use them.
         */
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are recycled, so every visual property is set in both branches and each listener
         * is replaced, capturing this row's video and position.
         */
        public void bindVideo(final YouTubeVideo video, final int position) {
            ViewUtil.applyTextStyle(tvShufflePlay);
            // Resets the border background on every bind; the AnimationDrawable casts below depend
            // on this drawable being an animation list.
            ivSelectedBorder.setBackgroundResource(R.drawable.animation_list_yellow_bar);

            // The placeholder shows while loading, the image is cropped square, and
            // DiskCacheStrategy.ALL caches both the source and the transformed result.
            Glide.with(ivCover.getContext())
                    .load(video.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            tvTitle.setText(video.getTitle());
            // The description line shows the view count, not a text description.
            tvDesc.setText(video.getViewCount());
            tvSum.setText(video.getDuration());
            cbFavorite.setSelected(video.isFavorite());
            cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles from the view's own selected state rather than from
                    // video.isFavorite, then updates the view and the model and posts
                    // FavoriteVideo; only the two known page names are logged.
                    final boolean selected = !cbFavorite.isSelected();
                    Logger.info("PlaylistAdapter Video:" + video + " checked=" + selected);
                    cbFavorite.setSelected(selected);
                    video.setFavorite(selected);
                    EventBus.getDefault().post(new FavoriteVideo(video, selected));
                    if(selected){
                        // favorite video.
                        if(getSourcePage().equals("ARTIST_TOPTRACKS")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_TOPTRACKS");
                        }
                        else if(getSourcePage().equals("ARTIST_POPULAR_VIDEOS")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_POPULAR_VIDEOS");
                        }
                    } else {
                        // unfavorite video.
                        if(getSourcePage().equals("ARTIST_TOPTRACKS")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_TOPTRACKS");
                        }
                        else if(getSourcePage().equals("ARTIST_POPULAR_VIDEOS")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_POPULAR_VIDEOS");
                        }
                    }
                }
            });

            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tags all videos, then posts the whole list with the position captured when
                    // this row was bound.
                    Logger.info("PlaylistAdapter Video:" + video + " is Click.");
                    for (YouTubeVideo item : videos) {
                        if (item != null) {
                            item.setSourcePage(getSourcePage());
                        }
                    }
                    EventBus.getDefault().post(new PlaylistVideosPage(videos, position, playlist, PlaylistVideosPage.MODE_NORMAL));

                    // Play a music.
                    if(getSourcePage().equals("ARTIST_TOPTRACKS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "ARTIST_TOPTRACKS");
                    }
                    else if(getSourcePage().equals("ARTIST_POPULAR_VIDEOS")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "ARTIST_POPULAR_VIDEOS");
                    }
                }
            });

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The first option logs for the known pages and posts ContextVideo with the
                    // clicked view's context; the second shares the song using the cover view.
                    ShareHelper.showMoreMenu(ivMore.getContext(), ivMore, false, new ShareHelper.MoreMenuListener() {
                        @Override
                        public void onFirstOption() {
                            // Add To Playlist.
                            if(getSourcePage().equals("ARTIST_TOPTRACKS")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL",
                                        "ARTIST_TOPTRACKS");
                            }
                            else if(getSourcePage().equals("ARTIST_POPULAR_VIDEOS")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL",
                                        "ARTIST_POPULAR_VIDEOS");
                            }
                            EventBus.getDefault().post(new ContextVideo(view.getContext(), video));
                        }

                        @Override
                        public void onSecondOption() {
                            ShareHelper.shareSong(ivMore.getContext(), video, ivCover);
                        }

                        @Override
                        public void onThirdOption() {
                        }
                    });
                }
            });
            // The addition runs before the string concatenation, so position 0 shows "1", not
            // "01".
            ivIndicator.setText(position + 1 + "");
            if (isCurrentVideo(video)) {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_selected_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));

                ivMore.setImageResource(R.mipmap.ic_item_more_white);
                cbFavorite.setImageResource(R.drawable.selector_button_like_playing);

                ivSelectedBorder.setVisibility(View.VISIBLE);
                // The animation restarts only when the background group was hidden, so rebinding
                // the row that is already current does not reset it. Stopping first makes start
                // begin again from the first frame.
                if(vgSelectedBg.getVisibility() != View.VISIBLE){
                    vgSelectedBg.setVisibility(View.VISIBLE);
                    AnimationDrawable selectAnim = (AnimationDrawable) ivSelectedBorder.getBackground();
                    if (selectAnim.isRunning()) {
                        selectAnim.stop();
                    }
                    selectAnim.start();
                }
            } else {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.video_indicator_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_title_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_normal_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_desc_color));

                ivMore.setImageResource(R.mipmap.ic_item_more);
                cbFavorite.setImageResource(R.drawable.selector_button_like);

                // A recycled holder that was current must stop its animation and hide both the
                // border and the background here.
                ivSelectedBorder.setVisibility(View.INVISIBLE);
                AnimationDrawable selectAnim = (AnimationDrawable) ivSelectedBorder.getBackground();
                if (selectAnim.isRunning()) {
                    selectAnim.stop();
                }
                vgSelectedBg.setVisibility(View.INVISIBLE);
            }
            // The bottom view shows only on the last row.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a PlaylistViewHolder, whatever
        // the view type.
        bindPlaylistViewHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
