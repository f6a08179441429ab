/*
 * Lists the channel blocks held by the ChannelBlockManager singleton, one row per block. Count and
 * binding both read the manager's current list, so this adapter keeps no copy of its own. A row
 * shows the block title and one of three states: a horizontal list of playlists when any have
 * loaded, a spinner while the block's loading flag is set, or a retry button otherwise. Taps on
 * "more", taps on playlists and scrolls of the inner list are posted to the default EventBus.
 * Retry asks the manager for playlists and redraws every row when its callback fires.
 */
package com.music.you.tube.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.block.ChannelBlockManager;
import com.music.you.tube.block.DataCallback;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.model.channel.ChannelBlockHolder;
import com.music.you.tube.event.discovery.DiscoveryItemClickEvent;
import com.music.you.tube.event.search.HideSearchEvent;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryFragmentAdapter extends RecyclerView.Adapter {


    public DiscoveryFragmentAdapter(){
        // Hands this adapter to the shared manager as soon as the adapter is created.
        ChannelBlockManager.getInstance().setAdapter(this);
    }

    /**
     * Fetches the manager's list on every call rather than caching it, so the count and the bind
     * positions follow whatever the manager currently holds.
     */
    private List<ChannelBlock> getBlocks(){
        return ChannelBlockManager.getInstance().getBlocks();
    }


    public DiscoveryViewHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_discovery_block,parent,false);
        return new DiscoveryViewHolder(view);
    }

    public void bindHolder(DiscoveryViewHolder holder,int position){
        // The position indexes the manager's list directly, and it also tells the holder whether
        // the block is the last one.
        holder.bindBlock(getBlocks().get(position),position);
    }



    @Override
    public int getItemCount() {
        return getBlocks().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DiscoveryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }


    /**
     * Inner, so the retry callback can call this adapter's notifyDataSetChanged.
     */
    class DiscoveryViewHolder extends RecyclerView.ViewHolder{

        View root;

        @Bind(R.id.block_title)
        TextView tvTitle;
        @Bind(R.id.discovery_item_block_loading)
        ProgressBar pbLoading;
        @Bind(R.id.discovery_item_block_retry)
        TextView tvRetry;
        @Bind(R.id.block_more)
        TextView tvMore;
        @Bind(R.id.block_recyclerview)
        RecyclerView rcvBlock;
        @Bind(R.id.block_divider)
        View divider;

        @Bind(R.id.block_bottom)
        View bottom;

        public DiscoveryViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            ButterKnife.bind(this,itemView);
        }


        /**
         * Each branch sets every view whose state differs between the content and empty states,
         * because a reused row may still carry another block's state.
         */
        public void bindBlock(final ChannelBlock block, int position){
            tvTitle.setText(block.title);
            tvTitle.setTypeface(Typeface.createFromAsset(root.getContext().getAssets(),"fonts/Roboto-Bold.ttf"));

            if(block.playlists.size()>0){
                pbLoading.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                rcvBlock.setVisibility(View.VISIBLE);
                // "More" posts the whole block wrapped in a ChannelBlockHolder.
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new ChannelBlockHolder(block));
                    }
                });

                // A fresh layout manager and child adapter are made on every bind, so a reused row
                // never shows the previous block's playlists.
                LinearLayoutManager llm = new LinearLayoutManager(root.getContext(),LinearLayoutManager.HORIZONTAL,false);
                rcvBlock.setLayoutManager(llm);
                DiscoveryBlockAdapter adapter = new DiscoveryBlockAdapter(block.playlists);
                adapter.setListener(new DiscoveryBlockAdapter.PlaylistClickListener() {
                    @Override
                    public void onPlaylistClick(YouTubePlaylist playlist) {
                        // Playlist taps leave through the bus as DiscoveryItemClickEvent, not
                        // through a direct callback.
                        EventBus.getDefault().post(new DiscoveryItemClickEvent(playlist));
                    }
                });
                rcvBlock.setAdapter(adapter);
                // setOnScrollListener keeps a single listener and replaces the old one on rebind.
                // A HideSearchEvent is posted on every scroll-state change, including the return
                // to idle.
                rcvBlock.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        EventBus.getDefault().post(new HideSearchEvent());
                    }
                });
            }else{
                // INVISIBLE rather than GONE, so the list keeps its space while the spinner or
                // retry shows.
                rcvBlock.setVisibility(View.INVISIBLE);
                // Clears the listener from any earlier bind, so "more" does nothing for a block
                // that has no playlists.
                tvMore.setOnClickListener(null);
                // no playlists yet: spinner while the flag is set, otherwise offer a retry
                if(block.loading){
                    pbLoading.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                }else{
                    pbLoading.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }


            // only the last block shows the bottom spacer
            if(position==getBlocks().size()-1){
                bottom.setVisibility(View.VISIBLE);
            }else{
                bottom.setVisibility(View.GONE);
            }


            // Set in both states, but tvRetry is GONE whenever playlists exist, so in practice it
            // only responds in the empty state.
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner shows right away, before the request completes, so the row gives
                    // feedback and the retry view disappears.
                    pbLoading.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);

                    ChannelBlockManager manager = ChannelBlockManager.getInstance();
                    // Both outcomes redraw all blocks. After an empty result, the block shows a
                    // spinner or a retry again according to its loading flag.
                    manager.requestPlaylists(block, new DataCallback<YouTubePlaylist>() {
                        @Override
                        public void onEmpty() {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onLoaded(List<YouTubePlaylist> playlists) {
                            notifyDataSetChanged();
                        }
                    });
                }
            });



        }



    }



}
