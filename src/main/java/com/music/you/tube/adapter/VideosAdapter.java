/*
 * Feeds a RecyclerView with a mixed list of videos and playlists, plus an optional load-more
 * footer after the last entry. The caller's list is kept and changed in place, and setItems and
 * appendItems mark favorites from the database before a full rebind. getItemViewType picks each
 * row's kind from its position and entry class, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it. Video rows highlight the current PlayService video or the one
 * given to setPlayingVideo. Row clicks go to the registered listeners, while favorite and menu
 * actions post EventBus events and log user actions.
 */
package com.music.you.tube.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.listener.PlaylistActionListener;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;
    private static final int TYPE_PLAYLIST = 2;

    private ActionListener<YouTubeVideo> videoClickListener;

    private PlaylistActionListener playlistClickListener;

    /**
     * Each entry must be a YouTubeVideo or a YouTubePlaylist: any entry that is not a playlist is
     * routed to a video row and cast to YouTubeVideo when bound. This is the caller's own list, so
     * setItems clears the caller's list too.
     */
    private final List<Object> items;

    // 2 hides the load-more footer; 0 and 1 show it
    private int footState = 0;
    private Context context;
    /**
     * Compared by id with each bound video to choose the highlighted row; when it is null, no row
     * is highlighted.
     */
    private YouTubeVideo playingVideo;

    public VideosAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        // Seeds the highlight from the video PlayService reports at construction; later changes
        // arrive only through setPlayingVideo.
        playingVideo = PlayService.getCurrentVideo();
        markFavorites(items);
    }

    /**
     * For each video with an id, loads the stored copy from the local database and sets the
     * favorite flag when that copy is a favorite. The flag is only ever set to true, never
     * cleared. Playlists and videos without an id are skipped, and each call makes one lookup per
     * video in the whole list.
     */
    private void markFavorites(List<Object> items) {
        if (items != null && items.size() > 0) {
            for (Object object : items) {
                if (object instanceof YouTubeVideo) {
                    YouTubeVideo video = (YouTubeVideo) object;
                    if (video.getId() != null) {
                        YouTubeVideo dbVideo = YoutubeVideoOperator.getInstance().loadById(video.getId());
                        if (dbVideo != null && dbVideo.getIsFavorite()) {
                            video.setIsFavorite(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches by id rather than by reference, so a different object for the same video still
     * counts as playing.
     */
    private boolean isPlayingVideo(YouTubeVideo video) {
        return playingVideo != null
                && video != null
                && playingVideo.getId().equals(video.getId());
    }

    /**
     * Always returns SEARCH, so of the source checks in the click handlers, only the SEARCH
     * branches log.
     */
    public String getSource() {
        return "SEARCH";
    }

    /**
     * Any value other than 2 shows the footer, but only 0 and 1 set its load-more text; every row
     * is rebound because the row count can change.
     */
    public void setFootState(int footState) {
        this.footState = footState;
        notifyDataSetChanged();
    }

    public void setVideoClickListener(ActionListener<YouTubeVideo> videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public void setPlaylistClickListener(PlaylistActionListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
    }

    /**
     * Rebinds every row so the old playing row loses its highlight and the new one gains it.
     */
    public void setPlayingVideo(YouTubeVideo video) {
        this.playingVideo = video;
        notifyDataSetChanged();
    }

    /**
     * Favorites are re-marked across the whole list, not just the appended objects, so each call
     * costs one lookup per video already held.
     */
    public void appendItems(List<Object> objects) {
        items.addAll(objects);
        markFavorites(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds everything only when the list holds an equal video; the row then reads its state,
     * such as the favorite flag, from the listed object.
     */
    public void refreshVideo(YouTubeVideo video) {
        if (items.contains(video)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Passing the adapter's own list as objects would clear it before copying, leaving it empty.
     */
    public void setItems(List<Object> objects) {
        items.clear();
        items.addAll(objects);
        markFavorites(items);
        notifyDataSetChanged();
    }

    /**
     * Example: 5 entries with footState 0 give 6 rows, the sixth being the footer; with footState
     * 2 they give 5; an empty or null list gives 0, so the footer never shows alone.
     */
    @Override
    public int getItemCount() {
        // The load-more footer is one more row after the last entry while footState is not 2.
        return items != null ? items.size() + (items.size() > 0 && footState != 2 ? 1 : 0) : 0;
    }

    /**
     * Example: with 5 entries and footState 0, position 5 is the footer and positions 0 to 4 are
     * typed by their entry class; with footState 2, the footer test never passes and every
     * position reads from items.
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer whenever footState is not 2.
        if ((position + 1) == getItemCount() && footState != 2) {
            return TYPE_FOOT;
        } else if (items.get(position) instanceof YouTubePlaylist) {
            return TYPE_PLAYLIST;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Throws ClassCastException if the entry is neither a playlist nor a video, because
            // getItemViewType sends every non-playlist entry to a video row.
            YouTubeVideo video = (YouTubeVideo) items.get(position);
            ((ViewHolder) holder).bindVideo(video, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;

            // States other than 0 and 1 that still show the footer leave whatever text the layout
            // or an earlier bind gave it.
            switch (footState) {
                case 0:
                case 1:
                    loadMoreViewHolder.loadMoreText.setText(R.string.load_more);
                    break;
                default:
                    break;
            }
        } else if (holder instanceof ChannelViewHolder) {
            YouTubePlaylist playlist = (YouTubePlaylist) items.get(position);
            ((ChannelViewHolder) holder).bindPlaylist(playlist,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the three codes, which getItemViewType never returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_search_video, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_load_more_layout, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else if (viewType == TYPE_PLAYLIST) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_search_playlist, parent, false);
            viewHolder = new ChannelViewHolder(view);
        }
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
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
        @Bind(R.id.video_thumbnail_selected)
        ImageView ivSelectedBorder;
        @Bind(R.id.viewgroup_thumbnail_selected_bg)
        ViewGroup vgSelectedBg;
        @Bind(R.id.bottom)
        View bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Holders are reused, so every bind sets all styles, visibility and listeners again rather
         * than relying on what the previous video left behind.
         */
        public void bindVideo(final YouTubeVideo video, final int position) {
            ViewUtil.applyTextStyle(tvShufflePlay);
            // Gives the border the animation-list background on each bind; the AnimationDrawable
            // casts below depend on this background.
            ivSelectedBorder.setBackgroundResource(R.drawable.animation_list_yellow_bar);

            // While the footer shows, getItemCount() - 1 is the footer's position, so only with
            // footState 2 does the last video show the bottom view. Example: 5 videos, footState
            // 2, count 5, position 4 shows it.
            if (position == getItemCount() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }

            // Loads the thumbnail cropped square, shows the default cover until it arrives, and
            // caches both the source and the transformed image on disk.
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
            cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the icon's current selected state, so the
                    // view, not the model, decides which way the toggle goes.
                    final boolean checked;
                    if (!cbFavorite.isSelected()) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    Logger.info("PlaylistAdapter Video:" + video + " checked=" + checked);
                    cbFavorite.setSelected(checked);
                    video.setFavorite(checked);
                    // Other components receive the video and its new state through the event bus;
                    // this handler writes nothing to the database itself.
                    EventBus.getDefault().post(new FavoriteVideo(video, checked));

                    // The action label comes from getSource; DISCOVERY_PLAYLIST_SEE_MORE and any
                    // unmatched source log nothing.
                    if (checked) {
                        if (getSource().equals("DISCOVERY_PLAYLIST")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "DISCOVERY_PLAYLIST");
                        } else if (!getSource().equals("DISCOVERY_PLAYLIST_SEE_MORE")) {
                            if (getSource().equals("PLAYING_LIST")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "PLAYING_LIST");
                            } else if (getSource().equals("SEARCH")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "SEARCH");
                            } else if (getSource().equals("ARTIST_ALBUMS")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_FAVORITE", "ARTIST_ALBUMS");
                            }
                        }
                    } else {
                        if (getSource().equals("DISCOVERY_PLAYLIST")) {
                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "DISCOVERY_PLAYLIST");
                        } else if (!getSource().equals("DISCOVERY_PLAYLIST_SEE_MORE")) {
                            if (getSource().equals("PLAYING_LIST")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "PLAYING_LIST");
                            } else if (getSource().equals("SEARCH")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "SEARCH");
                            } else if (getSource().equals("ARTIST_ALBUMS")) {
                                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_UNFAVORITE", "ARTIST_ALBUMS");
                            }
                        }
                    }
                }
            });

            // Passes the video and the position captured at this bind to the listener; nothing
            // happens when no listener is set.
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onItemAction(video, position);
                    }
                }
            });


            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens the overflow menu: the first option posts a ContextVideo event with
                    // the tapped view's context and logs an add-to-playlist action, and the second
                    // shares the video together with the cover view.
                    ShareHelper.showMoreMenu(ivMore.getContext(), ivMore, false,
                            new ShareHelper.MoreMenuListener() {
                                @Override
                                public void onFirstOption() {
                                    EventBus.getDefault().post(new ContextVideo(v.getContext(), video));
                                    if (getSource().equals("DISCOVERY_PLAYLIST")) {
                                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "DISCOVERY_PLAYLIST");
                                    } else if (!getSource().equals("DISCOVERY_PLAYLIST_SEE_MORE")) {
                                        if (getSource().equals("PLAYING_LIST")) {
                                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "PLAYING_LIST");
                                        } else if (getSource().equals("SEARCH")) {
                                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "SEARCH");
                                        } else if (getSource().equals("ARTIST_ALBUMS")) {
                                            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_ADDTOPL", "ARTIST_ALBUMS");
                                        }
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

            // Playing rows get the selected colors, the white more icon, the playing like selector
            // and the animated border, while other rows get the normal set. Both branches set
            // every one of these so a reused holder never keeps the previous row's look.
            if (isPlayingVideo(video)) {
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.item_selected_text_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_selected_color));
                tvDesc.setTextColor(tvDesc.getContext().getResources().getColor(R.color.item_selected_text_color));
                ivMore.setImageResource(R.mipmap.ic_item_more_white);
                cbFavorite.setImageResource(R.drawable.selector_button_like_playing);
                ivSelectedBorder.setVisibility(View.VISIBLE);
                // Starts the border animation only when the selected background is not yet
                // visible, so rebinding a row that already shows as playing does not start it
                // again; stopping first lets start run it anew.
                if (vgSelectedBg.getVisibility() != View.VISIBLE) {
                    vgSelectedBg.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) ivSelectedBorder.getBackground();
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    animationDrawable.start();
                }
            } else {
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.item_normal_title_color));
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.item_normal_color));
                tvDesc.setTextColor(tvDesc.getContext().getResources().getColor(R.color.item_normal_desc_color));
                ivMore.setImageResource(R.mipmap.ic_item_more);
                cbFavorite.setImageResource(R.drawable.selector_button_like);
                // INVISIBLE rather than GONE keeps the border's layout space in normal rows.
                ivSelectedBorder.setVisibility(View.INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivSelectedBorder.getBackground();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                vgSelectedBg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds one playlist row; the generated ViewBinder fills the four bound fields, and rootView
     * keeps the whole row as the click target.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_channel_playlist_cover)
        ImageView ivCover;
        @Bind(R.id.tv_channel_playlist_title)
        TextView tvTitle;
        @Bind(R.id.tv_channel_playlist_desc)
        TextView tvDesc;
        @Bind(R.id.tv_radio_playlist_num)
        TextView tvNum;

        View rootView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bindPlaylist(final YouTubePlaylist playlist, final int position) {
            Glide.with(ivCover.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(rootView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);

            tvTitle.setText(playlist.getTitle());
            tvDesc.setText(playlist.getTitle());
            // Counts that roundCount puts at 10 or more get a plus sign, so 10 becomes 10+ and 7
            // stays 7; the empty prefix turns the number into text.
            String num = "";
            if (NumberFormatter.roundCount(playlist.getNumberOfVideos()) >= 10) {
                num = NumberFormatter.roundCount(playlist.getNumberOfVideos()) + "+";
            } else {
                num = num + NumberFormatter.roundCount(playlist.getNumberOfVideos());
            }
            // Playlist rows are never highlighted, so each bind sets the normal background.
            rootView.setBackgroundColor(rootView.getResources().getColor(R.color.item_normal_color));

            tvNum.setText(num);
            // Passes the playlist and its bind-time position to the listener; with no listener
            // set, the click does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playlistClickListener != null) {
                        playlistClickListener.onPlaylistAction(playlist, position);
                    }
                }
            });
        }
    }

    /**
     * Static because it reads nothing from the adapter; onBindViewHolder sets its text from
     * footState.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.foot_view_item_tv);
        }
    }
}
