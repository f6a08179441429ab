/*
 * Runs a two-way sync of playlists, favorite videos, playlist-video links and sub-playlists
 * between the local database and a server. startSync queues the work on the sync handler, which
 * collects pending rows from the four operators and sends them with the user's details through
 * SyncDataRequest. When a reply arrives, gzip-compressed JSON arrays are parsed into the remote
 * maps. Each kind is then reconciled with the database: rows found on both sides are marked
 * STABLE, rows only on the server are inserted, and rows only on the device are deleted or
 * unfavorited. The eight static maps are scratch state shared between parsing and merging and are
 * cleared afterwards, while a change to the SYNC_OP_VERSION preference during the request makes
 * the reply be dropped.
 */
package com.music.you.tube.sync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.you.tube.event.refresh.RefreshDataEvent;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.login.user.LoginUserInfo;
import com.music.you.tube.net.api.SyncDataRequest;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.result.SyncVersionResult;
import com.music.you.tube.net.sync.SyncContentPV;
import com.music.you.tube.net.sync.SyncContentPlaylist;
import com.music.you.tube.net.sync.SyncContentSubPlaylist;
import com.music.you.tube.net.sync.SyncContentVideo;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.GzipUtil;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ThreadUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class SyncManager {
    /**
     * Filled from the server reply, keyed by entity id, or for playlist-video links by the
     * playlist id joined to the video id. Matching removes entries, so after matching only
     * server-only rows remain, and those are inserted.
     */
    private static HashMap<String, YouTubePlaylist> remotePlaylists = new HashMap<>();
    private static HashMap<String, YouTubeVideo> remoteVideos = new HashMap<>();
    private static HashMap<String, PlaylistVideo> remotePlaylistVideos = new HashMap<>();
    private static HashMap<String, SubPlaylist> remoteSubPlaylists = new HashMap<>();

    /**
     * Loaded with every database row of each kind before matching. After matching only rows the
     * server did not return remain, and those are deleted or, for videos, unfavorited.
     */
    private static HashMap<String, YouTubePlaylist> localPlaylists = new HashMap<>();
    private static HashMap<String, YouTubeVideo> localVideos = new HashMap<>();
    private static HashMap<String, PlaylistVideo> localPlaylistVideos = new HashMap<>();
    private static HashMap<String, SubPlaylist> localSubPlaylists = new HashMap<>();

    /**
     * Set to true at the start of the handler job and set back to false next to each callback
     * invocation below.
     */
    private static boolean syncing = false;

    /**
     * onStart is called on the sync handler thread before the user check. onSuccess or onFailure
     * follows once the request ends.
     */
    public interface SyncCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Returns at once and does all work in a Runnable on ThreadUtils' sync handler, so database
     * reads and request setup run off the caller's thread.
     */
    public static void startSync(final SyncCallback callback) {
        ThreadUtils.getSyncHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    callback.onStart();
                }
                try {
                    syncing = true;
                    // Without a logged-in user no request is built or sent.
                    LoginUserInfo userInfo = AppPrefs.getUser();
                    if (userInfo == null) {
                        if (null != callback) {
                            syncing = false;
                            callback.onFailure();
                        }
                        return;
                    }
                    // Snapshot taken before the pending rows are read, and kept final so the reply
                    // handler can compare it. For example, with a snapshot of 5 and a stored value
                    // of 6 when the reply comes, 5 != 6 and the reply is discarded.
                    final long lastSyncVersion = AppPrefs.getLong("SYNC_OP_VERSION", 0L);
                    // 准备同步数据
                    List<YouTubePlaylist> syncPlaylist = getPlaylistsToSync();
                    // Playlist-video links, favorites, and videos of user playlists come from
                    // separate operator queries. The favorite and user-playlist video lists share
                    // one entity type but are passed to the request as separate arguments.
                    List<PlaylistVideo> syncPV = getPlaylistVideosToSync();
                    List<YouTubeVideo> favoriteVideos = getFavoriteVideosToSync();
                    List<YouTubeVideo> videosFromUserPlaylist = getUserPlaylistVideosToSync();
                    List<SubPlaylist> subPlaylists = getSubPlaylistsToSync();
                    Logger.error("syncPlaylist " + syncPlaylist);
                    Logger.error("syncPV " + syncPV);
                    Logger.error("fa " + favoriteVideos);
                    Logger.error("videosFromUserPlaylist " + videosFromUserPlaylist);
                    Logger.error("subPlaylists " + subPlaylists);
                    // 发起同步请求
                    final SyncDataRequest request = new SyncDataRequest();
                    // The payload and the user fields are both set on the same request object
                    // before syncData sends it.
                    request.buildSyncPayload(syncPlaylist, syncPV, favoriteVideos, videosFromUserPlaylist, subPlaylists);
                    // 同步用户信息
                    request.setUserInfo(userInfo.getUserId(), userInfo.getUserName(), userInfo.getUserEmail());
                    // The reply arrives as one of three outcomes: empty, a SyncVersionResult, or a
                    // failure message. Only onSuccess touches the database.
                    request.syncData(new ResponseCallback<SyncVersionResult>() {
                        @Override
                        public void onEmpty() {
                            if (null != callback) {
                                // A reply without a server version has nothing to merge: the
                                // sync ends as a success and clears the syncing flag.
                                syncing = false;
                                callback.onSuccess();
                            }

                        }

                        @Override
                        public void onSuccess(SyncVersionResult result) {

                            // Reads the preference again at reply time. Any mismatch with the
                            // snapshot ends the sync as a success without merging or storing a
                            // server version.
                            long currentSyncVersion = AppPrefs.getLong("SYNC_OP_VERSION", 0L);
                            if (lastSyncVersion != currentSyncVersion) {
                                // 请求期间本地有修改，丢弃本次结果
                                if (null != callback) {
                                    syncing = false;
                                    callback.onSuccess();
                                }
                                return;
                            }


                            // Read outside the try block but only saved after every merge step
                            // finishes, so a failed merge leaves the stored SYNC_VERSION as it
                            // was.
                            String serverVersion = result.getServerVersion();
                            try {

                                // 解析同步数据， 分类：播放列表、收藏视频、播放列表中的视频、二级播放列表
                                String playlist = result.getPlaylist();
                                // Each of the four sections is parsed on its own. When a section
                                // is null or empty, its remote map stays empty, and every local
                                // row of that kind then counts as local-only and is removed later
                                // in the merge.
                                if (!TextUtils.isEmpty(playlist)) {
                                    // 解压json 字符串
                                    String item = GzipUtil.decompressString(playlist);
                                    Logger.error(item);
                                    Gson gson = new Gson();
                                    // Malformed JSON throws here and goes to the catch below. Each
                                    // array element is turned back into a string with toString and
                                    // parsed by Gson into the wrapper type.
                                    JSONArray array = new JSONArray(item);
                                    for (int i = 0; i < array.length(); i++) {
                                        Type dataType = new TypeToken<SyncContentPlaylist>() {
                                        }.getType();
                                        SyncContentPlaylist entity = gson.fromJson(array.get(i).toString(), dataType);
                                        // Elements without content are skipped. If an id repeats,
                                        // the later element replaces the earlier one in the
                                        // HashMap.
                                        if (null != entity && null != entity.getContent()) {
                                            remotePlaylists.put(entity.getContent().getId(), entity.getContent().convertYoutubePlaylist());
                                        }
                                    }
                                }

                                String playlistVideo = result.getPlaylistVideo();
                                if (!TextUtils.isEmpty(playlistVideo)) {
                                    // 解压json 字符串
                                    String item = GzipUtil.decompressString(playlistVideo);
                                    Logger.error(item);
                                    Gson gson = new Gson();
                                    JSONArray array = new JSONArray(item);
                                    for (int i = 0; i < array.length(); i++) {
                                        Type dataType = new TypeToken<SyncContentPV>() {
                                        }.getType();
                                        SyncContentPV entity = gson.fromJson(array.get(i).toString(), dataType);
                                        // The key is the plain concatenation of the two ids, for
                                        // example "PL1" + "V9" gives "PL1V9". The same key is
                                        // built for local rows so the two sides can match.
                                        if (null != entity && !TextUtils.isEmpty(entity.getPlaylistId()) && !TextUtils.isEmpty(entity.getVideoId())) {
                                            remotePlaylistVideos.put(entity.getPlaylistId() + entity.getVideoId(), entity.convertToPlaylistVideo());
                                        }
                                    }
                                }

                                String video = result.getVideo();
                                if (!TextUtils.isEmpty(video)) {
                                    // 解压json 字符串
                                    String item = GzipUtil.decompressString(video);
                                    Logger.error(item);
                                    Gson gson = new Gson();
                                    JSONArray array = new JSONArray(item);
                                    for (int i = 0; i < array.length(); i++) {
                                        Type dataType = new TypeToken<SyncContentVideo>() {
                                        }.getType();
                                        SyncContentVideo entity = gson.fromJson(array.get(i).toString(), dataType);
                                        if (null != entity && null != entity.getContent()) {
                                            // The video map is keyed by the wrapper's getId, while
                                            // the playlist and sub-playlist maps use the id of the
                                            // inner content.
                                            remoteVideos.put(entity.getId(), entity.getContent().convertYoutubeVideo());
                                        }
                                    }
                                }

                                String subPlaylist = result.getSubPlaylist();
                                if (!TextUtils.isEmpty(subPlaylist)) {
                                    // 解压json 字符串
                                    String item = GzipUtil.decompressString(subPlaylist);
                                    Logger.error(item);
                                    Gson gson = new Gson();
                                    JSONArray array = new JSONArray(item);
                                    for (int i = 0; i < array.length(); i++) {
                                        Type dataType = new TypeToken<SyncContentSubPlaylist>() {
                                        }.getType();
                                        SyncContentSubPlaylist entity = gson.fromJson(array.get(i).toString(), dataType);
                                        if (null != entity && null != entity.getContent()) {
                                            remoteSubPlaylists.put(entity.getContent().getId(), entity.getContent().convertSubPlaylist());
                                        }
                                    }
                                }

                                // 获取本地数据库所有的数据
                                List<YouTubePlaylist> localyoutubeplaylist = YoutubePlayListOperator.getInstance().loadAllDB();
                                // All local playlists go into the map first. The loop below then
                                // removes every matched id from both maps, so what remains on each
                                // side is unmatched.
                                for (YouTubePlaylist temp : localyoutubeplaylist)
                                    localPlaylists.put(temp.getId(), temp);
                                // 本地和云端都有的变成stable，云端独有的放入本地，本地独有的删除
                                for (YouTubePlaylist temp : localyoutubeplaylist) {
                                    if (remotePlaylists.containsKey(temp.getId())) {
                                        temp.setSyncState("STABLE");
                                        // Writes the STABLE state back to the existing row. The
                                        // matched server copy is dropped, so its field values are
                                        // not applied locally.
                                        YoutubePlayListOperator.getInstance().getYouTubePlaylistDao().update(temp);
                                        remotePlaylists.remove(temp.getId());
                                        localPlaylists.remove(temp.getId());
                                    }
                                }


                                // Only favorite videos are compared, so video rows that are not
                                // favorites are never deleted or changed by this merge.
                                List<YouTubeVideo> localFavos = YoutubeVideoOperator.getInstance().getAllFavorite();
                                for (YouTubeVideo temp : localFavos)
                                    localVideos.put(temp.getId(), temp);
                                for (YouTubeVideo temp : localFavos) {
                                    // 本地在，云端在，直接更新本地数据库的状态
                                    if (remoteVideos.containsKey(temp.getId())) {
                                        temp.setSyncState("STABLE");
                                        YoutubeVideoOperator.getInstance().getYoutubeVideoDao().update(temp);
                                        remoteVideos.remove(temp.getId());
                                        localVideos.remove(temp.getId());

                                    }
                                }

                                // Local links use the same playlist-id-plus-video-id key as the
                                // remote map.
                                List<PlaylistVideo> localpvs = PlayListVideoOperator.getInstance().loadAllDB();
                                for (PlaylistVideo temp : localpvs)
                                    localPlaylistVideos.put(temp.getPlayListId() + temp.getVideoId(), temp);
                                for (PlaylistVideo temp : localpvs) {
                                    if (remotePlaylistVideos.containsKey(temp.getPlayListId() + temp.getVideoId())) {
                                        temp.setSyncState("STABLE");
                                        // This kind is updated through the operator's updateDB,
                                        // while the other kinds call update on their DAO directly.
                                        PlayListVideoOperator.getInstance().updateDB(temp);
                                        remotePlaylistVideos.remove(temp.getPlayListId() + temp.getVideoId());
                                        localPlaylistVideos.remove(temp.getPlayListId() + temp.getVideoId());
                                    }
                                }

                                List<SubPlaylist> localSubs = SubPlayListOperator.getInstance().loadAllDB();
                                for (SubPlaylist temp : localSubs)
                                    localSubPlaylists.put(temp.getId(), temp);
                                for (SubPlaylist temp : localSubs) {
                                    if (remoteSubPlaylists.containsKey(temp.getId())) {
                                        temp.setSyncState("STABLE");
                                        SubPlayListOperator.getInstance().getSubPlaylistDao().update(temp);
                                        remoteSubPlaylists.remove(temp.getId());
                                        localSubPlaylists.remove(temp.getId());
                                    }
                                }

                                // At this point the remote maps hold only server-only rows. Each
                                // is marked STABLE and saved through insertStable, and the map is
                                // cleared so the next sync starts empty.
                                for (Map.Entry<String, YouTubePlaylist> entry : remotePlaylists.entrySet()) {
                                    YouTubePlaylist temp = entry.getValue();
                                    temp.setSyncState("STABLE");
                                    YoutubePlayListOperator.getInstance().insertStable(temp);
                                }
                                remotePlaylists.clear();

                                for (Map.Entry<String, YouTubeVideo> entry : remoteVideos.entrySet()) {
                                    YouTubeVideo temp = entry.getValue();
                                    temp.setSyncState("STABLE");
                                    YoutubeVideoOperator.getInstance().insertStable(temp);
                                }
                                remoteVideos.clear();

                                for (Map.Entry<String, PlaylistVideo> entry : remotePlaylistVideos.entrySet()) {
                                    PlaylistVideo temp = entry.getValue();
                                    temp.setSyncState("STABLE");
                                    PlayListVideoOperator.getInstance().insertStable(temp);
                                }
                                remotePlaylistVideos.clear();

                                for (Map.Entry<String, SubPlaylist> entry : remoteSubPlaylists.entrySet()) {
                                    SubPlaylist temp = entry.getValue();
                                    temp.setSyncState("STABLE");
                                    SubPlayListOperator.getInstance().insertStable(temp);
                                }
                                remoteSubPlaylists.clear();


                                // Local-only playlists are removed from the database through the
                                // operator's dbDelete.
                                for (Map.Entry<String, YouTubePlaylist> entry : localPlaylists.entrySet()) {
                                    YouTubePlaylist temp = entry.getValue();
                                    YoutubePlayListOperator.getInstance().dbDelete(temp);
                                }
                                localPlaylists.clear();

                                // Local-only favorites are kept as rows. They only have their
                                // favorite flag cleared, and the change is written through the
                                // DAO.
                                for (Map.Entry<String, YouTubeVideo> entry : localVideos.entrySet()) {
                                    YouTubeVideo temp = entry.getValue();
                                    temp.setIsFavorite(false);
                                    YoutubeVideoOperator.getInstance().getYoutubeVideoDao().update(temp);
                                }
                                localVideos.clear();


                                // Local-only playlist-video links are deleted, keyed by the same
                                // concatenated id.
                                for (Map.Entry<String, PlaylistVideo> entry : localPlaylistVideos.entrySet()) {
                                    PlaylistVideo temp = entry.getValue();
                                    PlayListVideoOperator.getInstance().dbDelete(temp);
                                }
                                localPlaylistVideos.clear();


                                // Local-only sub-playlists are deleted the same way as playlists.
                                for (Map.Entry<String, SubPlaylist> entry : localSubPlaylists.entrySet()) {
                                    SubPlaylist temp = entry.getValue();
                                    SubPlayListOperator.getInstance().dbDelete(temp);
                                }
                                localSubPlaylists.clear();


                                // Stored under SYNC_VERSION, a different key from the
                                // SYNC_OP_VERSION snapshot. It is written only after all inserts,
                                // updates and deletes have finished.
                                AppPrefs.putString("SYNC_VERSION", serverVersion);

                            } catch (Exception ex) {
                                // Catches parse and database exceptions from any step above. The
                                // catch does not revert rows that were already written before the
                                // exception.
                                Logger.error(ex.getMessage());
                                // A merge that failed leaves nothing in the maps for the next
                                // sync and is told as a failure.
                                for (Map<?, ?> map : new Map<?, ?>[]{remotePlaylists, remoteVideos, remotePlaylistVideos, remoteSubPlaylists,
                                        localPlaylists, localVideos, localPlaylistVideos, localSubPlaylists}) {
                                    map.clear();
                                }
                                if (null != callback) {
                                    syncing = false;
                                    callback.onFailure();
                                }
                                // The refresh event is posted even on failure, so listeners reload
                                // whatever part of the merge reached the database.
                                EventBus.getDefault().post(new RefreshDataEvent());
                                return;
                            }
                            // Success is reported before the refresh event is posted.
                            if (null != callback) {
                                syncing = false;
                                callback.onSuccess();
                            }
                            {
                                // 通过EventBus通知同步完成
                                EventBus.getDefault().post(new RefreshDataEvent());
                            }

                        }

                        @Override
                        public void onFailure(String message) {
                            // A failed request leaves the database, the maps and the stored server
                            // version unchanged.
                            if (null != callback) {
                                syncing = false;
                                callback.onFailure();
                            }
                        }
                    });

                } catch (Exception ex) {
                    // Catches exceptions raised while reading preferences, collecting pending rows
                    // or building and sending the request.
                    Logger.error(ex.getMessage());
                    if (null != callback) {
                        syncing = false;
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * The flag is a plain static, not volatile, and each callback path resets it on its own; see
     * the early return for a missing user above.
     */
    public static boolean isSyncing() {
        // Callers can poll this from any thread to see whether a sync job has started and not yet
        // reported its outcome.
        return syncing;
    }

    /**
     * Pending playlists come from the playlist operator's loadSync query.
     */
    private static List<YouTubePlaylist> getPlaylistsToSync() {
        return YoutubePlayListOperator.getInstance().loadSync();
    }

    /**
     * Pending playlist-video links come from the link operator's loadSync query.
     */
    private static List<PlaylistVideo> getPlaylistVideosToSync() {
        return PlayListVideoOperator.getInstance().loadSync();
    }

    /**
     * The favorites to send come from the video operator's loadSync query.
     */
    private static List<YouTubeVideo> getFavoriteVideosToSync() {
        return YoutubeVideoOperator.getInstance().loadSync();
    }

    /**
     * Videos that belong to user playlists come from the playlist-video operator, not the video
     * operator.
     */
    private static List<YouTubeVideo> getUserPlaylistVideosToSync() {
        return PlayListVideoOperator.getInstance().loadSyncVideos();
    }

    /**
     * Pending sub-playlists come from the sub-playlist operator's loadSync query.
     */
    private static List<SubPlaylist> getSubPlaylistsToSync() {
        return SubPlayListOperator.getInstance().loadSync();
    }
}
