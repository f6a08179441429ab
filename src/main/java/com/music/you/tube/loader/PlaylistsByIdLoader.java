/*
 * Fetches title, thumbnail and item count for a list of playlist ids. Unlike the other loaders it
 * is a plain class, so fetchPlaylists runs on whatever thread calls it. Ids go to playlists.list
 * in batches, each response is mapped to YouTubePlaylist objects in response order, and an outer
 * do-while repeats while a page token remains. API error responses are reported with the key in
 * use, a recoverable auth failure posts its intent on the default EventBus, and other exceptions
 * are logged. In each case the list built so far is returned.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Thumbnail;
import com.music.you.tube.event.playlist.IntentHolder;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.net.api.ApiKeyErrorReporter;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.YouTubeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlaylistsByIdLoader {
    private YouTube youTube;
    private Context context;
    private List<String> playlistIds;

    /**
     * The id list is kept by reference and read at fetch time.
     */
    public PlaylistsByIdLoader(Context context, List<String> ids) {
        youTube = YouTubeClientFactory.createClient();
        playlistIds = ids;
        this.context = context;
    }

    /**
     * Provides the context that ApiKeyHolder needs, as the loader subclasses get it from their
     * base class.
     */
    public Context getContext() {
        return context;
    }

    public List<YouTubePlaylist> fetchPlaylists() {
        final List<YouTubePlaylist> finalList = new ArrayList<>();
        try {
            String nextPageToken = "";
            do {
                // Retrieve the playlists with the given ids.
                YouTube.Playlists.List listPlaylist = youTube.playlists().list("contentDetails,snippet");
                listPlaylist.setMaxResults(49L);
                listPlaylist.setKey(ApiKeyHolder.getApiKey(getContext()));
                listPlaylist.setPageToken(nextPageToken);
                // Request the ids in batches of at most 49.
                List<String> batch = new ArrayList<String>();
                // A batch is sent when it reaches 49 ids or at the last id. With 100 ids, requests
                // go out at i=48 (49 ids), i=97 (49) and i=99 (2); with 3 ids, one request goes
                // out at i=2. An empty list sends nothing and returns an empty result.
                for (int i = 0; i < playlistIds.size(); i++) {
                    if (batch.size() < 49) {
                        batch.add(playlistIds.get(i));
                    }
                    if (i != playlistIds.size() - 1 && batch.size() != 49) {
                        continue;
                    }
                    listPlaylist.setId(YouTubeHelper.joinIds(batch));
                    batch.clear();

                    // Call the playllist.list method to retrieve the results.
                    PlaylistListResponse playlistResponse = listPlaylist.execute();
                    // The break only leaves the batch loop; the remaining batches are skipped, and
                    // the token left by an earlier batch decides whether the outer loop runs
                    // again.
                    if (playlistResponse == null || playlistResponse.getItems() == null) {
                        break;
                    }
                    // The token is updated after every batch, so the last batch's response decides
                    // whether the outer loop repeats.
                    if (playlistResponse.getNextPageToken() == null || (playlistResponse.getNextPageToken() != null && playlistResponse
                            .getNextPageToken()
                            .equals(nextPageToken))) {
                        nextPageToken = "";
                    } else {
                        nextPageToken = playlistResponse.getNextPageToken();
                    }

                    for (Playlist playlist : playlistResponse.getItems()) {
                        Logger.error(playlist.toString());
                        YouTubePlaylist youTubePlaylist = new YouTubePlaylist();
                        youTubePlaylist.setId(playlist.getId());
                        youTubePlaylist.setTitle(playlist.getSnippet().getTitle());
                        // The thumbnail is medium if present, otherwise default; with neither, the
                        // URL stays unset.
                        if (playlist.getSnippet().getThumbnails() != null) {
                            Thumbnail thumbnail = playlist.getSnippet().getThumbnails().getDefault();
                            if (playlist.getSnippet().getThumbnails().getMedium() != null) {
                                thumbnail = playlist.getSnippet().getThumbnails().getMedium();
                            } else if (playlist.getSnippet().getThumbnails().getDefault() != null) {
                                thumbnail = playlist.getSnippet().getThumbnails().getDefault();
                            } else if (playlist.getSnippet().getThumbnails().getMedium() != null) {
                                thumbnail = playlist.getSnippet().getThumbnails().getMedium();
                            }

                            if (thumbnail != null) {
                                youTubePlaylist.setThumbnailURL(thumbnail.getUrl());
                            }
                        }

                        // The count is the item count the API reports for the playlist, not a
                        // count of fetched items.
                        youTubePlaylist.setNumberOfVideos(playlist.getContentDetails().getItemCount());
                        finalList.add(youTubePlaylist);
                    }
                }
            } while (!TextUtils.isEmpty(nextPageToken));
            Logger.error(finalList.toString());
        } catch (GoogleJsonResponseException e) {
            Logger.error("google json " + e.getContent());
            ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
            reporter.setKey("akey_exhuast");
            reporter.setLog(ApiKeyErrorReporter.buildAkeyLogParams(ApiKeyHolder.getApiKey(getContext()), e.getContent()));
            reporter.send();
        } catch (UserRecoverableAuthIOException e) {
            EventBus.getDefault().post(new IntentHolder(e.getIntent()));
        } catch (Exception e) {
            // Any other failure is only logged.
            Logger.info(e.getMessage(), e);
        }
        return finalList;
    }
}
