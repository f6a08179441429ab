/*
 * Holds its own copy of an artist's playlists and binds each one into the channel playlist row: a
 * square-cropped cover, the title, the description and a rounded video count. setPlaylists swaps
 * in a whole new list and redraws every row. A tap logs a click tagged with the page given at
 * construction, then posts the playlist wrapped in a PlaylistWrapper on the default EventBus.
 */
package com.music.you.tube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.artist.PlaylistWrapper;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.util.NumberFormatter;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

/**
 * Adapter for an artist's albums, drawn with the channel playlist row; a tap posts the album so
 * MainActivity opens it.
 */
public class ArtistPlaylistAdapter extends RecyclerView.Adapter<ArtistPlaylistAdapter.AlbumViewHolder> {
    /**
     * A copy, so the caller's list can change without touching the rows until setPlaylists is
     * called.
     */
    private List<YouTubePlaylist> playlists = new ArrayList<>();
    private String sourcePage;

    public ArtistPlaylistAdapter(List<YouTubePlaylist> playlists, String sourcePage) {
        this.playlists.addAll(playlists);
        this.sourcePage = sourcePage;
    }

    /**
     * Replaces the whole content; notifyDataSetChanged redraws every row, since no per-item change
     * is known.
     */
    public void setPlaylists(List<YouTubePlaylist> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
        notifyDataSetChanged();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_channel_playlist, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        YouTubePlaylist playlist = playlists.get(position);
        // A null entry is skipped, and its recycled row keeps whatever it showed before.
        if (playlist != null) {
            holder.bindPlaylist(playlist);
        }
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        ViewGroup vgItem;
        ImageView ivCover;
        TextView tvTitle;
        TextView tvDesc;
        TextView tvNum;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            vgItem = (ViewGroup) itemView.findViewById(R.id.ll_play_item);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_channel_playlist_cover);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_channel_playlist_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_channel_playlist_desc);
            tvNum = (TextView) itemView.findViewById(R.id.tv_radio_playlist_num);
        }

        public void bindPlaylist(final YouTubePlaylist playlist) {
            Glide.with(ivCover.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            tvTitle.setText(playlist.getTitle());
            tvDesc.setText(playlist.getDesc());
            int count = NumberFormatter.roundCount(playlist.getNumberOfVideos());
            // At 10 or more the rounded count gets a plus: 10 shows as "10+" and 7 shows as "7";
            // the empty-string prefix turns the int into text.
            tvNum.setText(count >= 10 ? count + "+" : "" + count);
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sourcePage comes from the constructor, so each adapter tags its clicks with
                    // the page it was created for.
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL", sourcePage);
                    EventBus.getDefault().post(new PlaylistWrapper(playlist));
                }
            });
        }
    }
}
