/*
 * Keeps its own copy of the entries and binds each one into the share cell by its runtime type: an
 * Artist shows its name and a round thumbnail, and a ValueHolder shows its value with the
 * create-playlist icon. A tap on a cell passes the entry, its view and the position it was bound
 * at to the listener, if one is set.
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
import com.music.you.tube.bean.ValueHolder;
import com.music.you.tube.net.model.Artist;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Grid cells of the player's more-menu: the "Add to PlayList" entry (a ValueHolder) and the
 * video's artists, drawn with the share chooser's cell.
 */
public class ArtistBottomDialogAdapter extends RecyclerView.Adapter<ArtistBottomDialogAdapter.ItemViewHolder> {

    /**
     * A copy, so later changes to the caller's list do not reach the adapter; it is never
     * refreshed after construction.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private ItemClickListener listener;

    public ArtistBottomDialogAdapter(List<Object> items) {
        this.items.addAll(items);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The share chooser's cell layout is reused, so the ids below are that layout's icon and
        // name views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_share_appinfo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bindItem(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_app_name);
        }

        /**
         * An entry of any other type sets neither text nor icon, so a recycled cell keeps what its
         * previous binding showed.
         */
        public void bindItem(final Object item, final int position) {
            if (item instanceof Artist) {
                Artist artist = (Artist) item;
                tvName.setText(artist.getName());
                // Null unless both the refs and their thumbnails are present; the placeholder
                // covers the time until an image is loaded.
                String thumbnail = artist.getRefs() != null && artist.getRefs().getThumbnails() != null
                        ? artist.getRefs().getThumbnails().getDefaultThumnail() : null;
                Glide.with(ivIcon.getContext())
                        .load(thumbnail)
                        .placeholder(R.mipmap.default_artist_icon)
                        .bitmapTransform(new CropCircleTransformation(itemView.getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivIcon);
            } else if (item instanceof ValueHolder) {
                tvName.setText(((ValueHolder) item).getValue());
                ivIcon.setImageResource(R.mipmap.create_playlist);
            }
            // The listener field is read at tap time, so a listener set after binding still
            // receives taps; the position is the one captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item, itemView, position);
                    }
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(Object object, View view, int pos);
    }
}
