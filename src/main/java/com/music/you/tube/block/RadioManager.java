/*
 * Fetches a list of radios, makes a RadioBlock for each item with an id, and loads each block's
 * playlists. requestRadios clears and refills the shared blocks list, starts one requestPlaylists
 * call per block through loadPlaylists, and then hands the list to its caller. Each playlist reply
 * adds to its block's single playlists list and redraws the adapter given by setAdapter. Unlike
 * the channel flow, fetched playlists are not matched against stored ones.
 */
package com.music.you.tube.block;

import android.support.v7.widget.RecyclerView;

import com.music.you.tube.bean.RadioBlock;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.api.PlaylistRequest;
import com.music.you.tube.net.api.RadioRequest;
import com.music.you.tube.net.model.Genera;
import com.music.you.tube.net.model.PlayLists;
import com.music.you.tube.net.result.PlayListResult;
import com.music.you.tube.net.result.RadioResult;
import com.music.you.tube.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio block manager
 */
public class RadioManager {

    /**
     * Created on the first getInstance call, so all callers share its block list and adapter.
     */
    private static RadioManager instance;

    /**
     * Each successful radio reply clears and refills this same object, and getBlocks and the
     * onLoaded callback hand it out.
     */
    private List<RadioBlock> blocks = new ArrayList<>();

    /**
     * Null until setAdapter is called; until then, playlist replies update the blocks without any
     * redraw.
     */
    private RecyclerView.Adapter adapter;

    private RadioManager() {
    }

    /**
     * Checks for null again under the class lock so that concurrent first calls create a single
     * instance.
     */
    public static RadioManager getInstance() {
        if (instance == null) {
            synchronized (RadioManager.class) {
                if (instance == null) {
                    instance = new RadioManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the playlists of a block and refreshes the adapter when done
     */
    private void loadPlaylists(final RadioBlock block) {
        // Redraws on both outcomes, since requestPlaylists has already set block.loading to false
        // before calling either one.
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

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Requests the playlists of a block
     */
    public void requestPlaylists(final RadioBlock block, final DataCallback<YouTubePlaylist> callback) {
        // Needs block.id, block.kind and a non-null block.playlists; block.loading stays true
        // until a response method runs.
        PlaylistRequest playlistRequest = new PlaylistRequest();
        playlistRequest.setId(block.id);
        playlistRequest.setKind(block.kind);
        block.loading = true;
        playlistRequest.requestPlaylists(new ResponseCallback<PlayListResult>() {
            @Override
            public void onSuccess(PlayListResult result) {
                block.loading = false;
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    Logger.info("PlaylistRequest:onSuccess  result=" + result);
                    for (PlayLists item : result.getItems()) {
                        Logger.info("PlaylistRequest:onSuccess  item=" + item);
                        // Items lacking an id are skipped, and a missing default thumbnail becomes
                        // an empty one.
                        if (item == null || item.getId() == null) continue;
                        String thumbnail = "";
                        if (item.getThumbnails() != null && item.getThumbnails().getDefaultThumnail() != null) {
                            thumbnail = item.getThumbnails().getDefaultThumnail();
                        }
                        YouTubePlaylist playlist = new YouTubePlaylist(
                                item.getTitle(), thumbnail, item.getId(), item.getVideoNum());
                        playlist.setKind(item.getKind());
                        playlist.setDesc(item.getDesc());
                        // Appends to whatever the block already holds, so repeating the request
                        // for a block duplicates entries: 2 valid items requested twice give 4.
                        block.playlists.add(playlist);
                    }
                    // Zero here means every item was skipped, which is handled like an empty
                    // reply.
                    if (block.playlists.size() > 0) {
                        callback.onLoaded(block.playlists);
                    } else {
                        onEmpty();
                    }
                } else {
                    // Delegates to this callback's own onEmpty, which logs and forwards to
                    // callback.onEmpty.
                    onEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure and no data both end in callback.onEmpty, so the caller cannot
                // distinguish them.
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
     * Requests the radio list and builds one block per radio
     */
    public void requestRadios(final DataCallback<RadioBlock> callback) {
        RadioRequest radioRequest = new RadioRequest();
        radioRequest.requestRadios(new ResponseCallback<RadioResult>() {
            @Override
            public void onSuccess(RadioResult result) {
                // Runs before the item check, so a successful but empty reply also clears the old
                // blocks; onFailure and a direct onEmpty keep them.
                blocks.clear();
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    Logger.info("RadioRequest: request" + result);
                    for (Genera item : result.getItems()) {
                        Logger.info("RadioRequest: genera=" + item);
                        if (item == null || item.getId() == null) continue;
                        RadioBlock block = new RadioBlock();
                        block.title = item.getTitle();
                        block.id = item.getId();
                        block.kind = item.getKind();
                        // Created here because requestPlaylists appends to it without a null
                        // check.
                        block.playlists = new ArrayList<>();
                        blocks.add(block);
                        // The block's playlist request starts inside the loop, so the list handed
                        // on below may still hold blocks whose playlists are empty.
                        loadPlaylists(block);
                    }
                    // Items that all lacked an id leave no block: that is no data too.
                    if (blocks.isEmpty()) {
                        onEmpty();
                    } else {
                        callback.onLoaded(blocks);
                    }
                } else {
                    onEmpty();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.info("RadioRequest: onFailed=" + msg);
                callback.onEmpty();
            }

            @Override
            public void onEmpty() {
                Logger.info("RadioRequest: onNoData");
                callback.onEmpty();
            }
        });
    }

    /**
     * Returns the live list, which the next successful radio reply refills in place.
     */
    public List<RadioBlock> getBlocks() {
        return blocks;
    }
}
