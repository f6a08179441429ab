/*
 * Shows channel playlists in a RecyclerView, one row per YouTubePlaylist with a cover, a title and
 * a rounded video count. The constructor copies the given list once, and no shown method changes
 * it later. A row click calls the listener registered through setListener, which is read at click
 * time.
 */
package com.music.you.tube.adapter;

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
import com.music.you.tube.fragment.ChannelFragment;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.util.NumberFormatter;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter {
    /**
     * Holds a copy of the caller's list, so later changes to that list do not reach the adapter.
     */
    private List<YouTubePlaylist> playlists = new ArrayList<>();
    private ChannelFragment.OnPlaylistSelectedListener listener;

    public ChannelAdapter(List<YouTubePlaylist> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
    }

    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_channel_playlist, parent, false);
        return new ChannelViewHolder(view);
    }

    public void bindChannelViewHolder(ChannelViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps its previous row's content.
        final YouTubePlaylist playlist = playlists.get(position);
        if (playlist != null) {
            holder.bindPlaylist(playlist, position);
        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.ll_play_item)
        ViewGroup vgItem;

        @Bind(R.id.iv_channel_playlist_cover)
        ImageView ivCover;

        @Bind(R.id.tv_channel_playlist_title)
        TextView tvTitle;

        @Bind(R.id.tv_channel_playlist_desc)
        TextView tvDesc;

        @Bind(R.id.tv_radio_playlist_num)
        TextView tvNum;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Called on every bind, so the click listener is replaced and captures this row's
         * playlist.
         */
        public void bindPlaylist(final YouTubePlaylist playlist, final int position) {
            Glide.with(ivCover.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade().bitmapTransform(new CropSquareTransformation(itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            tvTitle.setText(playlist.getTitle());
            tvDesc.setText(playlist.getTitle());
            // The rounded count gains a "+" at 10 or above: a rounded result of 10 shows "10+",
            // while 7 shows "7". roundCount is called again in each branch instead of once.
            String num = "";
            if(NumberFormatter.roundCount(playlist.getNumberOfVideos()) >= 10){
                num = NumberFormatter.roundCount(playlist.getNumberOfVideos()) + "+";
            }
            else {
                num = "" + NumberFormatter.roundCount(playlist.getNumberOfVideos());
            }
            tvNum.setText(num);
            vgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the click a no-op.
                    if(listener != null){
                        listener.onPlaylistSelected(playlist);
                    }
                }
            });
        }
    }

    public void setListener(ChannelFragment.OnPlaylistSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChannelViewHolder instances.
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

}
