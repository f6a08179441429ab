/*
 * Lists playlists as name-and-icon rows for a dialog and reports taps by adapter position to one
 * OnPlaylistClickListener. Rows whose id is "create" or "favorite" get fixed icons, and the rest
 * load their thumbnail through Glide. Each PlaylistViewHolder keeps a reference to the adapter and
 * reads its listener at tap time.
 */
package com.music.you.tube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.y.you.radio.freemusic.R;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.util.List;

public class PlaylistDialogAdapter extends RecyclerView.Adapter {

    /**
     * Must not be null, because getItemCount and binding read it directly.
     */
    List<YouTubePlaylist> playlists;

    public PlaylistDialogAdapter(Context context, List<YouTubePlaylist> playlists) {
        this.playlists = playlists;
    }

    private OnPlaylistClickListener listener;

    public interface OnPlaylistClickListener {
        void onItemClick(int position);
    }

    public PlaylistViewHolder createPlaylistHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_customlistitem, parent, false);
        return new PlaylistViewHolder(v, PlaylistDialogAdapter.this);
    }

    public void bindPlaylistHolder(final PlaylistViewHolder holder, final int position) {
        String title = playlists.get(position).getTitle();
        holder.nameText.setText(title);

        // Special ids match exactly and are case-sensitive. getId() must be non-null for every
        // entry, since equals is called on it.
        if (playlists.get(position).getId().equals("create")) {
            holder.iconView.setImageResource(R.mipmap.create_playlist);
        } else if (playlists.get(position).getId().equals("favorite")) {
            holder.iconView.setImageResource(R.mipmap.favorites);
        } else {
            // Square-cropped and cached on disk, with a placeholder shown while it loads.
            Glide.with(holder.itemView.getContext())
                    .load(playlists.get(position).getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(holder.itemView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iconView);
        }
    }

    public void setOnPlaylistClickListener(OnPlaylistClickListener listener) {
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlaylistHolder((PlaylistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistHolder(parent, viewType);
    }

    /**
     * Being static, the holder reaches the listener through the adapter passed in rather than an
     * outer instance. A listener set after rows exist is still used.
     */
    static class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView nameText;
        final ImageView iconView;
        final PlaylistDialogAdapter adapter;

        PlaylistViewHolder(View view, PlaylistDialogAdapter adapter) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.playlist_name);
            iconView = (ImageView) view.findViewById(R.id.playlist_icon);
            this.adapter = adapter;
            view.setOnClickListener(this);
            // The icon gets the same listener, so a tap on it reports the same position as a tap
            // on the row.
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null) {
                // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed, and the listener receives that value unchanged.
                adapter.listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
