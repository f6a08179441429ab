/*
 * Shows the radio blocks held by the RadioManager singleton, each as a titled row containing a
 * nested single-column list of its playlists drawn by RadioBlockAdapter. A block without playlists
 * shows a spinner while it is loading and a retry button otherwise, and retry asks RadioManager to
 * load that block and then rebinds everything. Clicks in a nested list are posted again as
 * RadioItemClickEvent. onPlaylistEvent records a playlist that is handed to nested adapters on
 * later binds.
 */
package com.music.you.tube.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.music.you.tube.bean.RadioBlock;
import com.music.you.tube.block.DataCallback;
import com.music.you.tube.block.RadioManager;
import com.music.you.tube.event.radio.RadioItemClickEvent;
import com.music.you.tube.callback.event.PlaylistWrapper;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RadioFragmentAdapter extends RecyclerView.Adapter<RadioFragmentAdapter.RadioViewHolder> {
    /**
     * Read again on each call instead of cached, so the count, binding and last-row check all
     * follow RadioManager's current list.
     */
    private List<RadioBlock> getBlocks() {
        return RadioManager.getInstance().getBlocks();
    }

    private YouTubePlaylist selectedPlaylist;

    public RadioFragmentAdapter() {
        // Each new instance registers itself with the RadioManager singleton as soon as it is
        // built.
        RadioManager.getInstance().setAdapter(this);
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_radio_block, parent, false);
        return new RadioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        holder.bind(getBlocks().get(position), position);
    }

    @Override
    public int getItemCount() {
        return getBlocks().size();
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.block_title)
        TextView tvTitle;
        @Bind(R.id.discovery_item_block_loading)
        ProgressBar pbLoading;
        @Bind(R.id.discovery_item_block_retry)
        TextView tvRetry;
        @Bind(R.id.block_recyclerview)
        RecyclerView rcvBlock;
        @Bind(R.id.block_bottom)
        View bottom;
        View rootView;

        public RadioViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }

        /**
         * A block with playlists shows a nested list; an empty one shows a spinner while loading,
         * and a retry button otherwise.
         */
        public void bind(final RadioBlock block, int position) {
            tvTitle.setText(block.title);
            if (block.playlists.size() > 0) {
                pbLoading.setVisibility(View.GONE);
                tvRetry.setVisibility(View.GONE);
                rcvBlock.setVisibility(View.VISIBLE);
                // A span count of 1 stacks the playlists in a single column.
                GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 1);
                rcvBlock.setLayoutManager(layoutManager);
                // A fresh nested adapter is made on every bind; its isCurrent replaces the passed
                // playlist with PlayService's current one before comparing.
                RadioBlockAdapter adapter = new RadioBlockAdapter(block.playlists, selectedPlaylist);
                adapter.setListener(new RadioBlockAdapter.PlaylistClickListener() {
                    @Override
                    public void onPlaylistClick(YouTubePlaylist playlist) {
                        // Because RadioBlockAdapter posts a PlaylistWrapper before calling this, a
                        // single click posts two events, the PlaylistWrapper first and this one
                        // second.
                        EventBus.getDefault().post(new RadioItemClickEvent(playlist));
                    }
                });
                rcvBlock.setAdapter(adapter);
            } else {
                // INVISIBLE rather than GONE keeps the nested list's space, so the spinner and the
                // retry button sit in the same area.
                rcvBlock.setVisibility(View.INVISIBLE);
                if (block.loading) {
                    pbLoading.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                } else {
                    pbLoading.setVisibility(View.GONE);
                    tvRetry.setVisibility(View.VISIBLE);
                }
            }
            // Only the last block shows the bottom spacer
            if (position == getBlocks().size() - 1) {
                bottom.setVisibility(View.VISIBLE);
            } else {
                bottom.setVisibility(View.GONE);
            }
            // Shows the spinner at once, then lets the full rebind after either callback decide
            // between list, spinner and retry from the block's updated state.
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pbLoading.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                    RadioManager.getInstance().requestPlaylists(block, new DataCallback<YouTubePlaylist>() {
                        @Override
                        public void onLoaded(final List<YouTubePlaylist> playlists) {
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only stores the playlist; nothing refreshes here, so it takes effect at the next bind of
     * each block.
     */
    public void onPlaylistEvent(PlaylistWrapper event) {
        selectedPlaylist = event.getPlaylist();
    }

}
