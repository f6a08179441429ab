/*
 * Fetches a genre list from the network, turns each genre with an id into a ChannelBlock, and then
 * fetches each block's playlists. requestGeneras fills the shared blocks list and hands it to its
 * caller right away. Each block then gets its own requestPlaylists call through loadPlaylists,
 * whose results land in that block's lists and redraw the adapter given by setAdapter. Along the
 * way, each fetched playlist that also exists as a stored SubPlaylist has its stored copy
 * refreshed and a PlaylistChangeEvent posted. One instance, reached through getInstance, holds the
 * block list and adapter for all callers.
 */
package com.music.you.tube.block;

import android.support.v7.widget.RecyclerView;

import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.api.GeneraRequest;
import com.music.you.tube.net.api.PlaylistRequest;
import com.music.you.tube.net.model.Genera;
import com.music.you.tube.net.model.PlayLists;
import com.music.you.tube.net.result.GeneraResult;
import com.music.you.tube.net.result.PlayListResult;
import com.music.you.tube.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Channel block manager
 */
public class ChannelBlockManager {

    /**
     * Created on the first getInstance call and kept in this static field, so every caller shares
     * one block list and one adapter.
     */
    private static ChannelBlockManager instance;

    /**
     * Each successful genre reply clears and refills this same list object, and getBlocks and the
     * genre callback hand it out, so anyone holding it sees later changes.
     */
    private List<ChannelBlock> blocks = new ArrayList<>();
    /**
     * May be null, in which case playlist replies update the blocks without any redraw; only the
     * adapter passed most recently to setAdapter is notified.
     */
    private RecyclerView.Adapter adapter;

    private ChannelBlockManager() {}

    /**
     * The null check is repeated inside the class lock so that two threads that both see null
     * still create only one instance.
     */
    public static ChannelBlockManager getInstance() {
        if (instance == null) {
            synchronized (ChannelBlockManager.class) {
                if (instance == null) {
                    instance = new ChannelBlockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the playlists of a block and refreshes the adapter when done
     */
    private void loadPlaylists(final ChannelBlock block) {
        // Both outcomes redraw, because requestPlaylists sets block.loading to false before
        // calling either method, so the adapter picks up the new loading value and any added
        // playlists.
        requestPlaylists(block, new DataCallback<YouTubePlaylist>() {
            @Override
            public void onLoaded(List<YouTubePlaylist> playlists) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onEmpty() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called once per fetched playlist. If a SubPlaylist with the same id is stored, its title,
     * thumbnail and video count are overwritten from the model and saved, and one
     * PlaylistChangeEvent is posted for that match. A playlist with no stored match changes
     * nothing.
     */
    private void updatePlaylist(YouTubePlaylist model) {
        SubPlaylist subPlaylist =  SubPlayListOperator.getInstance().loadById(model.getId());
        if (subPlaylist != null) {
            subPlaylist.setTitle(model.getTitle());
            subPlaylist.setThumbnailURL(model.getThumbnailURL());
            subPlaylist.setNumberOfVideos(model.getNumberOfVideos());
            SubPlayListOperator.getInstance().update(subPlaylist);
            PlaylistChangeEvent changeEvent = new PlaylistChangeEvent();
            EventBus.getDefault().post(changeEvent);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Requests the playlists of a block
     */
    public void requestPlaylists(final ChannelBlock block, final DataCallback<YouTubePlaylist> callback) {
        // block.id, block.kind and both non-null playlist lists must be set before this call, and
        // block.loading stays true until one of the three response methods runs.
        PlaylistRequest playlistRequest = new PlaylistRequest();
        playlistRequest.setId(block.id);
        playlistRequest.setKind(block.kind);
        block.loading = true;
        playlistRequest.requestPlaylists(new ResponseCallback<PlayListResult>() {
            @Override
            public void onSuccess(PlayListResult result) {
                block.loading = false;
                // A null reply or an empty item list goes to this callback's own onEmpty, which
                // logs and forwards to callback.onEmpty.
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    Logger.info("PlaylistRequest:onSuccess  result=" + result);
                    for (PlayLists item : result.getItems()) {
                        Logger.info("PlaylistRequest:onSuccess  item=" + item);
                        // Items with no id are dropped, and a missing default thumbnail falls back
                        // to an empty one.
                        if (item == null || item.getId() == null) continue;
                        String thumbnail = "";
                        if (item.getThumbnails() != null && item.getThumbnails().getDefaultThumnail() != null) {
                            thumbnail = item.getThumbnails().getDefaultThumnail();
                        }
                        YouTubePlaylist model = new YouTubePlaylist(
                                item.getTitle(), thumbnail, item.getId(), item.getVideoNum());
                        // Runs before kind and description are set, so only the title, thumbnail
                        // and count reach the stored copy.
                        updatePlaylist(model);
                        model.setKind(item.getKind());
                        model.setDesc(item.getDesc());
                        // The same model object goes into both lists, and each call appends, so
                        // requesting a block twice adds its playlists again: 3 valid items give
                        // each list 3 entries, and a second call makes 6.
                        block.featuredPlaylists.add(model);
                        block.playlists.add(model);
                    }
                    // Zero entries here means every item lacked an id, which is treated as no
                    // data.
                    if (block.featuredPlaylists.size() > 0) {
                        callback.onLoaded(block.featuredPlaylists);
                    } else {
                        onEmpty();
                    }
                } else {
                    onEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure reaches the caller the same way as no data, so a DataCallback cannot
                // tell the two apart.
                Logger.info("PlaylistRequest: onFailed=" + msg);
                block.loading = false;
                callback.onEmpty();
            }

            @Override
            public void onEmpty() {
                Logger.info("PlaylistRequest: onNoData");
                block.loading = false;
                callback.onEmpty();
            }
        });
    }


    /**
     * Requests the genre list and builds one block per genre
     */
    public void requestGeneras(final DataCallback<ChannelBlock> callback) {
        GeneraRequest generaRequest = new GeneraRequest();
        generaRequest.requestGenera(new ResponseCallback<GeneraResult>() {
            @Override
            public void onSuccess(GeneraResult result) {
                // Runs before the item check, so a successful but empty reply also clears the old
                // blocks; only onFailure and a direct onEmpty keep them.
                blocks.clear();
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    Logger.info("GeneraRequest: request" + result);
                    for (Genera item : result.getItems()) {
                        Logger.info("GeneraRequest: genera=" + item);
                        if (item == null || item.getId() == null) continue;
                        final ChannelBlock block = new ChannelBlock();
                        block.title = item.getTitle();
                        block.id = item.getId();
                        block.kind = item.getKind();
                        // Both lists are created here because requestPlaylists appends to them
                        // without checking for null.
                        block.playlists = new ArrayList<>();
                        block.featuredPlaylists = new ArrayList<>();
                        blocks.add(block);
                        // A playlist request starts for each block inside the loop, so unless a
                        // reply has already arrived, the blocks handed on below still have empty
                        // playlist lists.
                        loadPlaylists(block);
                    }
                    // Called even when every item was skipped, so in that case the caller gets an
                    // empty list rather than onEmpty.
                    callback.onLoaded(blocks);
                } else {
                    onEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.info("GeneraRequest: onFailed=" + msg);
                callback.onEmpty();
            }

            @Override
            public void onEmpty() {
                Logger.info("GeneraRequest: onNoData");
                callback.onEmpty();
            }
        });
    }

    /**
     * Returns the live list rather than a copy, and the next successful genre reply changes it.
     */
    public List<ChannelBlock> getBlocks() {
        return blocks;
    }
}
