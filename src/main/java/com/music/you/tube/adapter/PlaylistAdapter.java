/*
 * Shows a list of YouTube videos in a RecyclerView, one row per video, and turns row taps into
 * EventBus events and analytics calls. The adapter keeps its own copy of the video list, the
 * playlist they belong to, and the video counted as current. setVideos and setCurrentVideo replace
 * these values and redraw all rows. Each PlaylistViewHolder fills in the thumbnail, text and
 * favorite state, and highlights the row whose id matches the current video. Before posting a list
 * to the bus, the post methods and the row click stamp every non-null video with sourcePage, which
 * also picks the label for analytics events.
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
import com.music.you.tube.irecyclerview.BaseViewHolder;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    /**
     * The adapter's own list, filled by setVideos copying the caller's elements, so later changes
     * to the caller's list do not reach the adapter. Rows read from it by position, and the posted
     * events are built from it.
     */
    private ArrayList<YouTubeVideo> videos = new ArrayList<>();
    private YouTubePlaylist playlist;
    /**
     * The video to highlight. isCurrentVideo compares it by id, but setCurrentVideo and
     * postPlayFromCurrent locate it with indexOf, which uses equals.
     */
    private YouTubeVideo currentVideo;
    private LinearLayoutManager layoutManager;
    /**
     * Label sent with the LJ_DISCOVERY_CLICKV event on each row click. It stays empty until
     * setDiscoverySource is called.
     */
    private String discoverySource = "";

    /**
     * Stamped on the videos before they are posted. It also chooses which analytics label, if any,
     * a row action logs.
     */
    private String sourcePage = "";

    /**
     * The current video is read from PlayService only here; after that only setCurrentVideo
     * changes it.
     */
    public PlaylistAdapter(List<YouTubeVideo> videos, String sourcePage) {
        Logger.error("youtube source" + sourcePage);
        this.sourcePage = sourcePage;
        setVideos(videos);
        currentVideo = PlayService.getCurrentVideo();
    }


    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to add the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video_playlist, parent, false);
        return new PlaylistViewHolder(v);
    }

    public String getSourcePage() {
        return sourcePage;
    }


    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        // Null entries stay in the list and are counted by getItemCount, but their rows are not
        // bound.
        final YouTubeVideo video = videos.get(position);
        if (video != null)
            holder.bind(video, position);
    }

    /**
     * Only setCurrentVideo uses this, to scroll. Without it the highlight still moves but the list
     * does not scroll.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setPlaylist(final YouTubePlaylist playlist) {
        this.playlist = playlist;
    }


    /**
     * Stamps the source page on each video, then posts the whole list with the given title. It
     * uses the playlist argument, not the stored field.
     */
    public void postPlayPlaylist(YouTubePlaylist playlist, String title) {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        EventBus.getDefault().post(new PlaylistWithVideos(playlist, videos, title));
    }


    /**
     * Stores the new current video, scrolls toward it when it is in the list, and redraws every
     * row so the old and new highlights both update. Near the end of a long list it scrolls to the
     * last row instead. With 10 videos and the video at position 7, 7 > 10 - 5 and 10 > 6, so
     * position 9 is used; at position 5 it stays 5. With 6 or fewer videos the video's own
     * position is always used.
     */
    public void setCurrentVideo(YouTubeVideo video) {
        this.currentVideo = video;
        final int position = videos.indexOf(video);
        if (position >= 0) {
            try {
                int positionUsing = position;
                if (position > videos.size() - 5) {
                    if (videos.size() > 6) {
                        positionUsing = videos.size() - 1;
                    }
                }
                if (layoutManager != null) {
                    // Places the target row 60 pixels below the start edge of the list.
                    layoutManager.scrollToPositionWithOffset(positionUsing, 60);
                }
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
            }
        }
        notifyDataSetChanged();
    }

    public void setDiscoverySource(String source) {
        this.discoverySource = source;
    }

    public void setVideos(List<YouTubeVideo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }


    /**
     * True only when both videos are non-null and the current video has a non-null id equal to
     * this video's id. Two distinct objects with the same id both count as current.
     */
    private boolean isCurrentVideo(YouTubeVideo video) {
        return currentVideo != null && video != null && currentVideo.getId() != null && currentVideo.getId().equals(video.getId());
    }

    /**
     * Holds one row's views, bound by ButterKnife in the constructor. Holders are reused for
     * different positions, so bind sets every visual property each time.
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
        @Bind(R.id.bottom)
        View bottom;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills the row for one video and attaches click listeners that capture the video and its
         * position as they were at bind time. When clicked, the listeners read the adapter's
         * videos list as it is then.
         */
        public void bind(final YouTubeVideo video, final int position) {
            ViewUtil.applyTextStyle(tvShufflePlay);
            ivSelectedBorder.setBackgroundResource(R.drawable.animation_list_yellow_bar);
            // The bottom view shows only under the last row of a list with more than six videos.
            // With 7 videos, position 6 shows it; with 5 videos, position 4 does not.
            if (position == getItemCount() - 1 && position > 5) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
            // Loads the thumbnail cropped to a square and shows the default cover until it
            // arrives. Glide caches both the source and the transformed image on disk.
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
            cbFavorite.setSelected(video.isFavorite());
            // A tap flips the icon's selected state, updates the video model and posts a
            // FavoriteVideo event. It then logs a favorite or unfavorite event labelled by the
            // source page. DISCOVERY_PLAYLIST_SEE_MORE and any unlisted page log nothing.
            cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = !cbFavorite.isSelected();
                    Logger.info("PlaylistAdapter Video:" + video + " checked=" + selected);
                    cbFavorite.setSelected(selected);
                    video.setFavorite(selected);
                    EventBus.getDefault().post(new FavoriteVideo(video, selected));
                    if (selected) {
                        if ("DISCOVERY_PLAYLIST".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "DISCOVERY_PLAYLIST");
                        } else if ("DISCOVERY_PLAYLIST_SEE_MORE".equals(getSourcePage())) {

                        } else if ("PLAYING_LIST".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "PLAYING_LIST");
                        } else if ("SEARCH".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "SEARCH");
                        } else if ("ARTIST_ALBUMS".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_ALBUMS");
                        }
                    } else {
                        if ("DISCOVERY_PLAYLIST".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "DISCOVERY_PLAYLIST");
                        } else if ("DISCOVERY_PLAYLIST_SEE_MORE".equals(getSourcePage())) {

                        } else if ("PLAYING_LIST".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "PLAYING_LIST");
                        } else if ("SEARCH".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "SEARCH");
                        } else if ("ARTIST_ALBUMS".equals(getSourcePage())) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_ALBUMS");
                        }
                    }
                }
            });
            // Stamps the source page on every video, then posts the whole list with this row's
            // position as the one to play.
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info("PlaylistAdapter Video:" + video + " is Click.");
                    for (YouTubeVideo video : videos) {
                        if (video != null) {
                            video.setSourcePage(getSourcePage());
                        }
                    }
                    //点击后,发送播放该Video
                    EventBus.getDefault().post(new PlaylistVideosPage(videos, position, playlist, PlaylistVideosPage.MODE_NORMAL));
                    // Logged on every click with discoverySource. A second event follows, labelled
                    // by the source page, when the page is one of those listed.
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_DISCOVERY_CLICKV", discoverySource);
                    if ("DISCOVERY_PLAYLIST".equals(getSourcePage())) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "DISCOVERY_PLAYLIST");
                    } else if ("DISCOVERY_PLAYLIST_SEE_MORE".equals(getSourcePage())) {

                    } else if ("PLAYING_LIST".equals(getSourcePage())) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "PLAYING_LIST");
                    } else if ("SEARCH".equals(getSourcePage())) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "SEARCH");
                    } else if ("ARTIST_ALBUMS".equals(getSourcePage())) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "ARTIST_ALBUMS");
                    }

                }
            });
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Opens a menu anchored at the more icon. The first option posts a
                    // ContextVideo event and logs an add-to-playlist event for the source page.
                    // The second shares the song, passing the cover view, and the third does
                    // nothing.
                    ShareHelper.showMoreMenu(ivMore.getContext(), ivMore, false, new ShareHelper.MoreMenuListener() {

                        @Override
                        public void onFirstOption() {
                            EventBus.getDefault().post(new ContextVideo(ivMore.getContext(), video));
                            if ("DISCOVERY_PLAYLIST".equals(getSourcePage())) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "DISCOVERY_PLAYLIST");
                            } else if ("DISCOVERY_PLAYLIST_SEE_MORE".equals(getSourcePage())) {

                            } else if ("PLAYING_LIST".equals(getSourcePage())) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "PLAYING_LIST");
                            } else if ("SEARCH".equals(getSourcePage())) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "SEARCH");
                            } else if ("ARTIST_ALBUMS".equals(getSourcePage())) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "ARTIST_ALBUMS");

                            }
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

            // Numbers rows from one, so position 0 shows "1".
            ivIndicator.setText((position + 1) + "");
            // A highlighted row gets the selected colors and icons and a visible border. The
            // border animation restarts only when the background was not already visible, so
            // rebinding a row that is already highlighted leaves its animation running.
            if (isCurrentVideo(video)) {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_selected_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_selected_text_color));
                ivMore.setImageResource(R.mipmap.ic_item_more_white);
                cbFavorite.setImageResource(R.drawable.selector_button_like_playing);
                ivSelectedBorder.setVisibility(View.VISIBLE);
                if (vgSelectedBg.getVisibility() != View.VISIBLE) {
                    vgSelectedBg.setVisibility(View.VISIBLE);
                    // The cast relies on the animation list set as the border's background at the
                    // start of bind.
                    AnimationDrawable anim = (AnimationDrawable) ivSelectedBorder.getBackground();
                    if (anim.isRunning()) {
                        anim.stop();
                    }
                    anim.start();
                }
            } else {
                ivIndicator.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.video_indicator_color));
                tvTitle.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_title_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_normal_color));
                tvDesc.setTextColor(ivIndicator.getContext().getResources().getColor(R.color.item_normal_desc_color));
                ivMore.setImageResource(R.mipmap.ic_item_more);
                cbFavorite.setImageResource(R.drawable.selector_button_like);
                ivSelectedBorder.setVisibility(View.INVISIBLE);
                // Stops the animation left over from a holder that was highlighted before being
                // reused for an ordinary row.
                AnimationDrawable anim = (AnimationDrawable) ivSelectedBorder.getBackground();
                if (anim.isRunning()) {
                    anim.stop();
                }
                vgSelectedBg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stamps the source page on each video, then posts the list with the stored playlist and a
     * true flag.
     */
    public void postPlaylistEvent() {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        EventBus.getDefault().post(new PlaylistVideos(videos, playlist, true));
    }


    /**
     * Redraws every row only when the video equals an entry in the list. It does not change
     * currentVideo, so the highlight follows whatever setCurrentVideo last stored.
     */
    public void onVideoChanged(final YouTubeVideo video) {
        if (videos.contains(video)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Posts the list with the current video's index as the starting point. The index is 0 when
     * there is no current video, when it is not in the list (indexOf gives -1), or when it is the
     * first entry. With the current video at position 3, the index is 3.
     */
    public void postPlayFromCurrent() {
        for (YouTubeVideo video : videos) {
            if (video != null) {
                video.setSourcePage(getSourcePage());
            }
        }
        int index = 0;
        if (currentVideo != null && videos.indexOf(currentVideo) > 0) {
            index = videos.indexOf(currentVideo);
        }
        EventBus.getDefault().post(new VideoPlaylistQuery(videos, playlist, true, index));
    }
}
