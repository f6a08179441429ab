/*
 * Shows one block's playlists as square cover tiles, each with a title and a video count, and
 * reports a tapped tile to an optional listener. The adapter holds the list it is given and reads
 * it on every count and bind. It creates one holder per inflated tile, and bindPlaylist then
 * refills that holder for whichever playlist is at the position, since holders get reused.
 */
package com.music.you.tube.adapter;

import android.graphics.Typeface;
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
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.util.NumberFormatter;
import com.y.you.radio.freemusic.R;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.util.List;

public class DiscoveryBlockAdapter extends RecyclerView.Adapter {

    /**
     * This list is held by reference, so changes the caller makes to it show up on the next count
     * or bind.
     */
    private List<YouTubePlaylist> playlists;
    /**
     * May be null or set at any time, because each click reads it when it happens rather than when
     * the row was bound.
     */
    private PlaylistClickListener listener;

    public DiscoveryBlockAdapter(List<YouTubePlaylist> playlists){
        this.playlists = playlists;
    }

    /**
     * The view is inflated with attachToRoot false, because the RecyclerView attaches the item
     * itself.
     */
    public DiscoveryBlockViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_discovery_playlists, parent, false);
        return new DiscoveryBlockViewHolder(view);
    }

    public void bindHolder(DiscoveryBlockViewHolder holder,int position){
        holder.bindPlaylist(playlists.get(position));
    }

    public void setListener(PlaylistClickListener l){
        this.listener = l;
    }


    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only ever returns DiscoveryBlockViewHolder.
        bindHolder((DiscoveryBlockViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public interface PlaylistClickListener{
        void onPlaylistClick(YouTubePlaylist playlist);
    }




    /**
     * Inner, not static, so that click handlers can reach the enclosing adapter's listener field.
     */
    class DiscoveryBlockViewHolder extends RecyclerView.ViewHolder {


        View root;

        @Bind(R.id.playlist_cover)
        ImageView ivCover;
        @Bind(R.id.playlist_title)
        TextView tvTitle;
        @Bind(R.id.tv_discovery_playlist_num)
        TextView tvNum;



        public DiscoveryBlockViewHolder(View itemView){
            super(itemView);
            root = itemView;
            // Fills the Bind-annotated fields through the matching ViewBinder, so the views exist
            // before bindPlaylist runs.
            ButterKnife.bind(this,itemView);
        }

        public void bindPlaylist(final YouTubePlaylist playlist){

            // Shows the placeholder until the thumbnail loads, crops it to a square, and caches it
            // on disk.
            Glide.with(root.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade().bitmapTransform(new CropSquareTransformation(root.getContext())).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);

            tvTitle.setText(playlist.getTitle());
            // The typeface is built from the asset again on every bind.
            tvTitle.setTypeface(Typeface.createFromAsset(root.getContext().getAssets(),"fonts/Roboto-Regular.ttf"));


            // A new listener is set on every bind, so a reused row reports the playlist it now
            // shows and not the one it showed before.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null)
                        listener.onPlaylistClick(playlist);
                }
            });

            // counts of ten or more get a "+" suffix
            String countDesc;
            // The test uses roundCount's returned value: if it returns 20 the text is "20+", and
            // if it returns 7 the text is "7".
            if(NumberFormatter.roundCount(playlist.getNumberOfVideos())>=10){
                countDesc = NumberFormatter.roundCount(playlist.getNumberOfVideos()) + "+";
            }else{
                countDesc = NumberFormatter.roundCount(playlist.getNumberOfVideos()) + "";
            }
            tvNum.setText(countDesc);
            tvNum.setTypeface(Typeface.createFromAsset(root.getContext().getAssets(),"fonts/Roboto-Regular.ttf"));

        }



    }

}
