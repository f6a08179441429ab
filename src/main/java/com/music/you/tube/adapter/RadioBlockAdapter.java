/*
 * Lists radio playlists as rows showing a title, a one-line description, a square-cropped cover
 * and a playing indicator. Each bind fills the text, starts a Glide load for the cover, and then
 * styles the row as selected or not by comparing its id with the playlist PlayService reports as
 * current. The selected row gets accent colors and a restarted frame animation, while every other
 * row stops and hides the animation. A row click posts a PlaylistWrapper on the default EventBus
 * and then calls the listener, and both happen only once a listener has been set.
 */
package com.music.you.tube.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.callback.event.PlaylistWrapper;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.ViewUtil;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class RadioBlockAdapter extends RecyclerView.Adapter<RadioBlockAdapter.RadioBlockViewHolder> {

    /**
     * Receives the playlist of the clicked row, after the PlaylistWrapper event for that click has
     * already been posted.
     */
    public interface PlaylistClickListener {
        void onPlaylistClick(YouTubePlaylist playlist);
    }

    /**
     * Held by reference, so item count and binding read whatever the caller's list holds at that
     * moment.
     */
    private List<YouTubePlaylist> playlists;
    private PlaylistClickListener listener;
    private YouTubePlaylist currentPlaylist;

    public RadioBlockAdapter(List<YouTubePlaylist> playlists, YouTubePlaylist currentPlaylist) {
        this.playlists = playlists;
        this.currentPlaylist = currentPlaylist;
    }

    @Override
    public RadioBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_radio_playlists, parent, false);
        return new RadioBlockViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RadioBlockViewHolder holder, int position) {
        holder.bind(playlists.get(position));
    }

    /**
     * Until this is called, row clicks do nothing at all, not even the EventBus post.
     */
    public void setListener(PlaylistClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes currentPlaylist from PlayService and matches by id with equals, so a row whose id
     * is "A" is current when the player's playlist also has id "A", even when they are separate
     * objects.
     */
    public boolean isCurrent(YouTubePlaylist playlist) {
        // Always compares against the playlist the player is currently using
        currentPlaylist = PlayService.getCurrentPlaylist();
        // A null playlist, a playlist without an id, or no current playlist all give false, so the
        // row is drawn unselected.
        if (null != playlist && null != playlist.getId() && null != currentPlaylist) {
            return playlist.getId().equals(currentPlaylist.getId());
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Recycled across positions, so bind must reset every piece of per-row state, including text,
     * colors, indicator and click listener.
     */
    class RadioBlockViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.playlist_title)
        TextView tvTitle;
        @Bind(R.id.playlist_desc)
        TextView tvDesc;

        @Bind(R.id.iv_radio_cover) ImageView ivCover;
        @Bind(R.id.iv_radio_cover_filter) ImageView ivFilter;
        @Bind(R.id.ll_radio_item) ViewGroup radioItem;
        @Bind(R.id.iv_radio_indicator)
        ImageView ivRadioIndicator;

        View rootView;

        public RadioBlockViewHolder(View view) {
            super(view);
            rootView = view;
            // Fills the @Bind fields through the view binder; bind and setSelected dereference
            // them, so this must run first.
            ButterKnife.bind(this, view);
        }

        public void bind(final YouTubePlaylist playlist) {
            String desc = playlist.getDesc();
            // Null or empty descriptions become "" so the description view is cleared instead of
            // keeping text from a previously bound row.
            if (TextUtils.isEmpty(desc)) {
                desc = "";
            }
            tvDesc.setText(desc);
            // Reassigned on every bind; setSelected casts this background to AnimationDrawable, so
            // the resource has to inflate to one.
            ivRadioIndicator.setBackgroundResource(R.drawable.animation_list_black_bar);

            tvTitle.setText(playlist.getTitle());
            ViewUtil.startMarquee(tvTitle);
            ViewUtil.setSingleLine(tvDesc);
            // A non-empty URL loads the thumbnail over the default cover placeholder, cropped
            // square and cached on disk in both original and transformed forms.
            if (!TextUtils.isEmpty(playlist.getThumbnailURL())) {
                Glide.with(ivCover.getContext())
                        .load(playlist.getThumbnailURL())
                        .placeholder(R.mipmap.default_cover_image)
                        .crossFade()
                        .bitmapTransform(new CropSquareTransformation(ivCover.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivCover);
            } else {
                // Same request as above, but used when the URL is null or empty, so the
                // random-cover icon is what the row shows.
                Glide.with(ivCover.getContext())
                        .load(playlist.getThumbnailURL())
                        .placeholder(R.mipmap.icon_radio_random_cover)
                        .crossFade()
                        .bitmapTransform(new CropSquareTransformation(ivCover.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivCover);
            }
            // Recomputed from PlayService on each bind, so a recycled row never keeps the
            // highlight of the position it showed before.
            setSelected(isCurrent(playlist));
            // Replaced on each bind so the click handler captures the playlist this row shows now,
            // not an earlier one.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The event is posted before the listener runs, so subscribers see the
                        // PlaylistWrapper first.
                        EventBus.getDefault().post(new PlaylistWrapper(playlist));
                        listener.onPlaylistClick(playlist);
                    }
                }
            });
        }

        /**
         * Toggles background, filter selection, text colors and indicator together so that every
         * part of a row always shows the same state.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                radioItem.setBackgroundColor(radioItem.getResources().getColor(R.color.colorAccent));
                ivFilter.setSelected(true);
                tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.radio_title_selected));
                tvDesc.setTextColor(tvTitle.getResources().getColor(R.color.radio_title_selected));
                // Restart the playing indicator only when it becomes visible
                if (ivRadioIndicator.getVisibility() != View.VISIBLE) {
                    ivRadioIndicator.setVisibility(View.VISIBLE);
                    // Relies on bind having set the animation-list background just before.
                    AnimationDrawable frameAnimation = (AnimationDrawable) ivRadioIndicator.getBackground();
                    // AnimationDrawable.start does nothing while it is already running, so it is
                    // stopped first to restart from the first frame.
                    if (frameAnimation.isRunning())
                        frameAnimation.stop();
                    frameAnimation.start();
                }
            } else {
                radioItem.setBackgroundColor(radioItem.getResources().getColor(R.color.app_screen_transparent_bg));
                ivFilter.setSelected(false);
                tvTitle.setTextColor(tvTitle.getResources().getColor(R.color.radio_block_item_title_text_color));
                tvDesc.setTextColor(tvTitle.getResources().getColor(R.color.radio_block_item_desc_text_color));

                // Stopping here keeps hidden rows from animating; unlike the selected branch, this
                // runs on every unselected bind.
                AnimationDrawable frameAnimation = (AnimationDrawable) ivRadioIndicator.getBackground();
                if (frameAnimation.isRunning())
                    frameAnimation.stop();
                ivRadioIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }
}
