/*
 * Lists videos for editing as rows with a square cover, a title, a line of text from the video's
 * view count and a delete button, and reports a delete tap to an optional listener. The list is
 * held by reference; setVideos swaps it and redraws every row. Binding also hides the divider on
 * the last row and shows a bottom spacer under that row only when the list has more than four
 * rows.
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
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.y.you.radio.freemusic.R;
import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.util.List;

public class EditVideoAdapter extends RecyclerView.Adapter{

    /**
     * Must be non-null, because getItemCount calls size() on it with no check.
     */
    private List<YouTubeVideo> videos;
    private VideoDeleteListener listener;

    /**
     * Goes through setVideos, so the list is stored and the view refreshed the same way as a later
     * replacement.
     */
    public EditVideoAdapter(List<YouTubeVideo> videos){
        setVideos(videos);
    }


    public PlaylistViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_edit_video_list,parent,false);
        return new PlaylistViewHolder(view);
    }

    public void bindHolder(PlaylistViewHolder holder,int position){
        YouTubeVideo video = videos.get(position);
        // A null entry skips binding, so that row keeps whatever views its last bind left.
        if(video!=null)
            holder.bindVideo(video,position);
    }

    public void setListener(VideoDeleteListener l){
        this.listener = l;
    }



    /**
     * Redraws all rows, because the new list may differ in length and order.
     */
    public void setVideos(List<YouTubeVideo> videos){
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because onCreateViewHolder only ever returns PlaylistViewHolder.
        bindHolder((PlaylistViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public interface VideoDeleteListener{
        void onVideoDelete(YouTubeVideo video);
    }


    class PlaylistViewHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.ll_play_item)
        ViewGroup vgItem;
        @Bind(R.id.rl_drag_view)
        View dragView;
        @Bind(R.id.iv_video_playlist_cover)
        ImageView ivCover;
        @Bind(R.id.tv_video_playlist_title)
        TextView tvTitle;
        @Bind(R.id.tv_video_playlist_desc)
        TextView tvDesc;
        @Bind(R.id.iv_video_playlist_edit_delete)
        ImageView ivDelete;
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.bottom)
        View bottom;




        public PlaylistViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }

        /**
         * The position is needed to tell whether this row is the last, which sets the divider and
         * the spacer.
         */
        public void bindVideo(final YouTubeVideo video, int position){

            // Shows a placeholder, then the thumbnail cropped to a square and cached on disk.
            Glide.with(ivCover.getContext())
                    .load(video.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(itemView.getContext())).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);

            tvTitle.setText(video.getTitle());
            tvDesc.setText(video.getViewCount());

            // The listener is read at tap time and given the video bound here, so a reused row
            // deletes its current video.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onVideoDelete(video);
                    }
                }
            });

            // the last row hides its divider; the bottom spacer only shows for longer lists
            if(position==getItemCount()-1){
                divider.setVisibility(View.GONE);
                // Example: with 5 rows the last is position 4, so the spacer shows. With 4 rows
                // the last is position 3, and the spacer is hidden.
                bottom.setVisibility(position>3 ? View.VISIBLE : View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.GONE);
            }
        }





    }

}
