/*
 * Lists the recently played videos in a RecyclerView and turns row taps into EventBus playback,
 * favorite and context-menu events. The adapter keeps its own copy of the video list, the current
 * video and the source page string, and every row's behaviour depends on them. When a holder is
 * bound, bindVideo rebuilds its listeners, colours and animation from that state. scrollToVideo
 * and onVideoUpdated change the current video or refresh rows. The sourcePage string decides how a
 * row tap is played and which analytics events are logged.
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
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistVideos;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.event.VideoPlaylistQuery;
import com.music.you.tube.model.playlist.PlaylistWithVideos;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

/**
 * Holds one row per entry of videos, and highlights the row whose id matches currentVideo.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.PlaylistViewHolder> {

    /**
     * A private copy that setVideos fills. Later changes to the caller's list do not reach the
     * adapter.
     */
    private ArrayList<YouTubeVideo> videos = new ArrayList<>();
    private boolean favoriteVisible = false;
    private boolean selectionMode = false;

    private ActionListener listener;
    /**
     * The highlighted video. It is read from PlayService when the adapter is built and replaced by
     * scrollToVideo.
     */
    private YouTubeVideo currentVideo;
    private LinearLayoutManager layoutManager;



    /**
     * Compared with "FAVORITE", "MM_HISTORY" and "HISTORY_LIST" to choose the click and logging
     * behaviour. It is also stamped on each video before playback.
     */
    private String sourcePage = "";

    public String getSourcePage() {
        return sourcePage;
    }

    /**
     * The list is copied through setVideos, so a null list throws NullPointerException from
     * addAll.
     */
    public RecentAdapter(List<YouTubeVideo> videos,String source) {
        this.sourcePage=source;
        Logger.error("youtube source"+source);
        setVideos(videos);
        currentVideo = PlayService.getCurrentVideo();
    }

    /**
     * Matches by id, not by object. It returns false if the current video, the argument or the
     * current id is null.
     */
    private boolean isCurrentVideo(YouTubeVideo video) {
        return currentVideo != null && video != null && currentVideo.getId() != null ? currentVideo.getId().equals(video.getId()) : false;
    }

    /**
     * Without a layout manager, scrollToVideo still updates the highlight but does not scroll.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        YouTubeVideo video = videos.get(position);
        if (video != null) {
            holder.bindVideo(video, position);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The videos are stamped with this adapter's sourcePage field, while the posted event carries
     * the sourcePage argument. The two may differ.
     */
    public void playPlaylist(YouTubePlaylist playlist, String sourcePage) {

        for (YouTubeVideo v : videos) {
            if (v != null)
                v.setSourcePage(getSourcePage());
        }
        EventBus.getDefault().post(new PlaylistWithVideos(playlist, videos, sourcePage));
    }

    /**
     * Posts the whole list with a null second argument and true as the third.
     */
    public void playAll() {

        for (YouTubeVideo v : videos) {
            if (v != null)
                v.setSourcePage(getSourcePage());
        }
        EventBus.getDefault().post(new PlaylistVideos(videos, null, true));
    }

    /**
     * Starts from the current video's index only when indexOf finds it past the first row. For
     * example, index 3 gives 3, while index 0 or not found (-1) gives 0.
     */
    public void playFromCurrent() {

        for (YouTubeVideo v : videos) {
            if (v != null)
                v.setSourcePage(getSourcePage());
        }

        int idx = 0;
        if (currentVideo != null && videos.indexOf(currentVideo) > 0) {
            idx = videos.indexOf(currentVideo);
        }
        EventBus.getDefault().post(new VideoPlaylistQuery(videos, null, true, idx));
    }

    /**
     * The video becomes the current one even if it is not in the list, and the list is refreshed
     * either way so the highlight moves.
     */
    public void scrollToVideo(YouTubeVideo video) {
        currentVideo = video;
        int position = videos.indexOf(video);
        if (position >= 0) {
            try {
                // Near the end of lists longer than six, scrolling jumps to the last row. For
                // example, with 10 videos, position 6 is past 10 - 5 = 5 and becomes 9, while
                // position 5 stays.
                if (position > videos.size() - 5 && videos.size() > 6) {
                    position = videos.size() - 1;
                }
                if (layoutManager != null) {
                    // Puts the row 60 pixels below the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(position, 60);
                }
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list before adding, so the list is replaced, not appended to.
     */
    public void setVideos(List<YouTubeVideo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the rows itself. The new value shows only when rows are next bound.
     */
    public void setFavoriteVisible(boolean favoriteVisible) {
        this.favoriteVisible = favoriteVisible;
    }

    public ActionListener getListener() {
        return listener;
    }

    /**
     * Refreshes every row, but only when the video (as found by indexOf) is in the list.
     */
    public void onVideoUpdated(YouTubeVideo video) {
        int position = videos.indexOf(video);
        if (position >= 0) {
            notifyDataSetChanged();
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * One list row. It is recycled, so bindVideo must reset every visual state it can change.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder {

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
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.bottom)
        View bottom;
        @Bind(R.id.tv_shuffle_play_all)
        TextView tvShufflePlay;
        @Bind(R.id.iv_item_play_all)
        ImageView ivPlayAll;
        @Bind(R.id.ll_play_item)
        ViewGroup vgItem;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields from itemView through the matching ViewBinder.
            ButterKnife.bind(this, itemView);
        }

        /**
         * The click listeners capture this video and position. They are replaced on each bind, so
         * a recycled row never acts on an old item.
         */
        public void bindVideo(final YouTubeVideo video, final int position) {

            ViewUtil.applyTextStyle(tvShufflePlay);
            // Sets the animation list that the highlight code later casts to AnimationDrawable.
            // That cast needs this background to be in place.
            ivSelectedBorder.setBackgroundResource(R.drawable.animation_list_yellow_bar);

            Glide.with(ivCover.getContext())
                    .load(video.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            tvTitle.setText(video.getTitle());
            tvDesc.setText(video.getViewCount());
            tvSum.setText(video.getDuration());

            if (favoriteVisible) {
                cbFavorite.setVisibility(View.VISIBLE);
            } else {
                cbFavorite.setVisibility(View.GONE);
            }
            cbFavorite.setSelected(video.isFavorite());
            // Flips the selected state locally, tells the listener, updates the model and posts a
            // FavoriteVideo event. Analytics are logged only when the source page is "FAVORITE".
            cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = !cbFavorite.isSelected();
                    cbFavorite.setSelected(checked);
                    if (getListener() != null) {
                        getListener().onVideoAction(video,checked);
                    }
                    Logger.info("PlaylistAdapter Video:" + video + " checked=" + checked);
                    video.setFavorite(checked);
                    EventBus.getDefault().post(new FavoriteVideo(video, checked));

                    if (checked){
                        if ("FAVORITE".equals(getSourcePage())){
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE","FAVORITE");
                        }
                    }else {
                        if ("FAVORITE".equals(getSourcePage())){
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE","FAVORITE");
                        }
                    }

                }
            });

            // On the "FAVORITE" page, a tap plays the whole list from the tapped position under a
            // "Liked" playlist. On other pages, only the tapped video plays, at index 0 with a
            // null playlist. In both cases the played videos are marked as music and their
            // playlist title is cleared.
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getListener() != null) {
                        getListener().onItemAction(video, position);
                    }
                    Logger.info("PlaylistAdapter Video:" + video + " is Click.");

                    YouTubePlaylist playlist = null;
                    if ("FAVORITE".equals(getSourcePage())){
                    playlist = new YouTubePlaylist();
                    playlist.setId("Liked");
                    playlist.setTitle("Liked");
                    }
                    if ("FAVORITE".equals(getSourcePage())){
                        for (YouTubeVideo v : videos) {
                            if (v != null) {
                                v.setSourcePage(getSourcePage());
                                v.setVideoType(YouTubeVideo.VIDEO_TYPE_MUSIC);
                                v.setPlaylistTitle("");
                            }
                        }
                        EventBus.getDefault().post(new PlaylistVideosPage(videos, position,playlist, PlaylistVideosPage.MODE_NORMAL));
                    }else {
                        ArrayList<YouTubeVideo> clickedVideo = new ArrayList<>();
                        clickedVideo.add(video);
                        for (YouTubeVideo v : clickedVideo) {
                            if (v != null) {
                                v.setSourcePage(getSourcePage());
                                v.setVideoType(YouTubeVideo.VIDEO_TYPE_MUSIC);
                                v.setPlaylistTitle("");
                            }
                        }
                        EventBus.getDefault().post(new PlaylistVideosPage(clickedVideo, 0,playlist, PlaylistVideosPage.MODE_NORMAL));
                    }
                }
            });

            // The first menu option logs "LJ_GENERAL_ADDTOPL" for the three known source pages,
            // then posts a ContextVideo event. The second option shares the song. The third option
            // does nothing.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.showMoreMenu(ivMore.getContext(), ivMore, false, new ShareHelper.MoreMenuListener() {
                        @Override
                        public void onFirstOption() {
                            if ("FAVORITE".equals(getSourcePage())){
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL","FAVORITE");
                            }else if ("MM_HISTORY".equals(getSourcePage())){
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL","MM_HISTORY");
                            }else if ("HISTORY_LIST".equals(getSourcePage())){
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL","HISTORY_LIST");
                            }
                            EventBus.getDefault().post(new ContextVideo(ivMore.getContext(), video));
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

            // Shows a 1-based row number, so position 0 is displayed as "1".
            ivIndicator.setText((position + 1) + "");
            if (isCurrentVideo(video)) {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_selected_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                ivMore.setImageResource(R.mipmap.ic_item_more_white);
                cbFavorite.setImageResource(R.drawable.selector_button_like_playing);

                ivSelectedBorder.setVisibility(View.VISIBLE);
                // The animation starts only when the background group was hidden. Rebinding a row
                // that is already highlighted does not restart it. Stopping first makes start play
                // from the first frame.
                if (vgSelectedBg.getVisibility() != View.VISIBLE) {
                    vgSelectedBg.setVisibility(View.VISIBLE);
                    AnimationDrawable  animationDrawablePlay = (AnimationDrawable) ivSelectedBorder.getBackground();
                    /*start animation*/
                    if (animationDrawablePlay.isRunning()){
                        animationDrawablePlay.stop();
                    }
                    animationDrawablePlay.start();
                }
            } else {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.video_indicator_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_title_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_normal_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_desc_color));
                ivMore.setImageResource(R.mipmap.ic_item_more);
                cbFavorite.setImageResource(R.drawable.selector_button_like);

                ivSelectedBorder.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawablePlay = (AnimationDrawable) ivSelectedBorder.getBackground();
                if (animationDrawablePlay.isRunning()){
                    animationDrawablePlay.stop();
                }
                vgSelectedBg.setVisibility(View.INVISIBLE);
            }

            // Only the last row hides its divider. Its bottom view shows when it sits past index
            // 3. For example, a 4-item list ends at position 3 with bottom GONE, while a 5-item
            // list ends at position 4 with bottom VISIBLE.
            if (position == getItemCount() - 1) {
                divider.setVisibility(View.GONE);
                bottom.setVisibility(position > 3 ? View.VISIBLE : View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }
        }
    }
}
