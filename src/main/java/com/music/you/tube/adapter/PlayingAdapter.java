/*
 * Shows the play queue as RecyclerView rows, highlights the row at playingIndex, and sends row,
 * favourite and share taps to one ActionListener. onCreateViewHolder and onBindViewHolder hand off
 * to createVideoHolder and bindVideoHolder, which fill a VideoViewHolder from the videos list by
 * position. The adapter stores the list it was given, so entries appended by addVideos, and
 * changes made to that list elsewhere, appear in the rows once the adapter is notified.
 * updatePlayingIndex only moves the stored index, and a row's colours change when it is next
 * bound.
 */
package com.music.you.tube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.ShareHelper;
import com.y.you.radio.freemusic.R;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayingAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference: the list passed to the constructor is the one addVideos appends to and
     * bindVideoHolder reads by position.
     */
    private final List<YouTubeVideo> videos;
    /**
     * Row drawn as playing, and -1 highlights none. It starts at the int default 0, so row 0 is
     * drawn as playing until updatePlayingIndex runs.
     */
    private int playingIndex;
    /**
     * May be null: each click handler checks for null first, so taps are ignored until
     * setOnItemClickListener is called.
     */
    private ActionListener<YouTubeVideo> listener;
    private Context context;

    public PlayingAdapter(Context context, List<YouTubeVideo> videos) {
        this.videos = videos;
        this.context = context;
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout params from the XML
        // apply to the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_playing, parent, false);
        return new VideoViewHolder(v);
    }

    /**
     * Holders are recycled, so each view state set here is set in both branches. Otherwise a row
     * could keep the checked box or highlight of the video it showed before.
     */
    public void bindVideoHolder(final VideoViewHolder holder, final int position) {

        final YouTubeVideo video = videos.get(position);


        if (video.isFavorite()) {
            holder.favoriteButton.setChecked(true);
        } else {
            holder.favoriteButton.setChecked(false);
        }


        // The thumbnail is cropped to a square and cached on disk, and the placeholder shows while
        // it loads.
        Glide.with(context).load(video.getThumbnailURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().bitmapTransform(new CropSquareTransformation(context))
                .placeholder(R.mipmap.default_cover)
                .into(holder.thumbnail);

        // The number shown is 1-based: position 0 shows "1".
        holder.indexText.setText((position + 1) + "");
        holder.titleText.setText(video.getTitle());
        holder.durationText.setText(video.getDuration());
        holder.viewsText.setText(video.getViewCount());

        // With playingIndex at -1 no position matches, so every row gets the normal colours.
        if (position == playingIndex) {
            holder.selectedIndicator.setVisibility(View.VISIBLE);
            holder.indexText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.item_selected_gray));
        } else {
            holder.indexText.setTextColor(context.getResources().getColor(R.color.white));

            holder.selectedIndicator.setVisibility(View.INVISIBLE);
            holder.cardView.setBackgroundColor(
                    context.getResources().getColor(R.color.app_main_bg_color));
        }

        // A CheckBox toggles itself before its click listener runs, so isChecked() already reports
        // the favourite state the user just chose.
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoAction(video, holder.favoriteButton.isChecked());
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextAction(video.getId());
                }
            }
        });

        // The tag carries the bound video, so the click handler reads it from the view. The
        // position is the one captured at bind time, and addVideos refreshes it through
        // notifyDataSetChanged.
        holder.itemView.setTag(video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    YouTubeVideo video = (YouTubeVideo) v.getTag();
                    listener.onItemAction(video, position);
                }
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Option one posts a ContextVideo event on the default EventBus for its
                // subscribers, and option two shares the song using the row's thumbnail view.
                ShareHelper.showMoreMenu(holder.moreButton.getContext(), holder.moreButton, false, new ShareHelper.MoreMenuListener() {
                    @Override
                    public void onFirstOption() {
                        EventBus.getDefault().post(new ContextVideo(view.getContext(), video));
                    }

                    @Override
                    public void onSecondOption() {
                        ShareHelper.shareSong(view.getContext(), video, holder.thumbnail);
                    }

                    @Override
                    public void onThirdOption() {

                    }
                });
            }
        });
    }

    public void setOnItemClickListener(ActionListener<YouTubeVideo> listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so callers must refresh the rows for the highlight to move. A
     * null service, or one with no video list, counts as nothing playing (-1).
     */
    public void updatePlayingIndex(PlayService playService) {

        // -1 means no item is highlighted as playing
        if (playService != null && playService.getVideoList() != null) {
            playingIndex = playService.getCurrentIndex();
        } else {
            playingIndex = -1;
        }
    }

    /**
     * Appends to the shared list and rebinds every row, which also gives the click handlers
     * current positions.
     */
    public void addVideos(List<YouTubeVideo> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideoHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }

    /**
     * Each row's views are looked up once when it is inflated, so binding only sets values.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        FrameLayout cardView;
        ImageView thumbnail;
        TextView titleText;
        TextView durationText;
        TextView viewsText;
        CheckBox favoriteButton;
        ImageView shareButton;
        ImageView moreButton;
        TextView indexText;
        ImageView selectedIndicator;

        public VideoViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            thumbnail = view.findViewById(R.id.video_thumbnail);
            titleText = view.findViewById(R.id.video_title);
            durationText = view.findViewById(R.id.video_duration);
            viewsText = view.findViewById(R.id.views_number);
            favoriteButton = view.findViewById(R.id.favoriteButton);
            shareButton = view.findViewById(R.id.shareButton);
            moreButton = view.findViewById(R.id.item_play_icon_more);
            indexText = view.findViewById(R.id.video_thumbnail_indicator);
            selectedIndicator = view.findViewById(R.id.video_thumbnail_selected);
        }
    }
}
