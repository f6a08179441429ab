/*
 * Lists the signed-in user's own playlists with an authorized client and builds YouTubePlaylist
 * summaries. It pages through playlists.list 49 at a time. For each playlist it reads one page of
 * items, then calls videos.list for those ids, retrying that call up to three times on socket
 * timeouts. Each videos response that arrives adds one summary holding the title, the medium
 * thumbnail and the item total. A recoverable auth failure posts its intent on EventBus, and other
 * exceptions are logged as an import failure event; either way the list built so far is returned.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.playlist.IntentHolder;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.YouTubeHelper;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPlaylistsLoader extends AsyncTaskLoader<List<YouTubePlaylist>> {
    private YouTube youTube;

    public UserPlaylistsLoader(Context context) {
        super(context);
        // An authorized client is needed because the request below asks for the account's own
        // playlists.
        youTube = YouTubeClientFactory.createAuthorizedClient();
    }

    public List<YouTubePlaylist> fetchUserPlaylists() {
        final List<YouTubePlaylist> finalList = new ArrayList<>();
        try {
            String nextPageToken = "";
            do {
                // Retrieve the playlists of the authenticated user's YouTube channel.
                YouTube.Playlists.List listPlaylist = youTube.playlists()
                        .list("contentDetails,snippet");
                // Mine selects the playlists of the account the client is authorized for, so no
                // ids or key are set.
                listPlaylist.setMine(true);
                listPlaylist.setMaxResults(49L);
                listPlaylist.setPageToken(nextPageToken);

                // Call the playllist.list method to retrieve the results.
                PlaylistListResponse playlistResponse = listPlaylist.execute();
                // A missing response ends the whole fetch at once and returns the playlists
                // already collected from earlier pages.
                if (playlistResponse == null || playlistResponse.getItems() == null) {
                    return finalList;
                }
                // A null next token, or one equal to the token just sent, ends paging over
                // playlists.
                if (playlistResponse.getNextPageToken() == null || (playlistResponse.getNextPageToken() != null && playlistResponse
                        .getNextPageToken()
                        .equals(nextPageToken))) {
                    nextPageToken = "";
                } else {
                    nextPageToken = playlistResponse.getNextPageToken();
                }

                for (Playlist playlist : playlistResponse.getItems()) {
                    // A fresh list for each playlist, so the videos.list ids never mix two
                    // playlists.
                    List<PlaylistItem> playlistItemList = new ArrayList<PlaylistItem>();
                    // Define and execute the API request
                    YouTube.PlaylistItems.List request = youTube.playlistItems().list("id,contentDetails,snippet");
                    request.setPlaylistId(playlist.getId());
                    request.setFields(
                            "items(contentDetails/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/publishedAt),nextPageToken,pageInfo");
                    // Only the first page of each playlist's items is fetched; the video count is
                    // the page info's total.
                    request.setMaxResults(49L);
                    PlaylistItemListResponse response = request.execute();
                    playlistItemList.addAll(response.getItems());

                    // An empty token asks for the first page of video details.
                    String videoNextPageToken = "";
                    do {
                        // retrieve videos info
                        YouTube.Videos.List request2 = youTube.videos().list("id,contentDetails,statistics");
                        // The mask returns only duration and view count; the details are not
                        // matched back to items here, and only their number is used as a fallback
                        // count.
                        request2.setFields("items(contentDetails/duration,statistics/viewCount),nextPageToken,pageInfo");
                        request2.setId(YouTubeHelper.joinPlaylistItemIds(playlistItemList));
                        request2.setPageToken(videoNextPageToken);
                        VideoListResponse response2 = null;
                        // try the request up to three times on socket timeouts
                        try {
                            response2 = request2.execute();
                        } catch (SocketTimeoutException e) {
                            try {
                                response2 = request2.execute();
                            } catch (SocketTimeoutException e1) {
                                try {
                                    response2 = request2.execute();
                                } catch (SocketTimeoutException s2) {
                                    // give up after the third timeout
                                }
                            }
                        }

                        // Continue in a do-while jumps to the loop test. On the first pass the
                        // token is still empty, so after three timeouts the loop ends and the
                        // playlist gets no entry.
                        if (response2 == null || response2.getItems() == null) {
                            continue;
                        }

                        // A null next token ends this loop; otherwise the same ids are requested
                        // again with the new token, and each pass adds another entry.
                        if (response2.getNextPageToken() == null || (response2.getNextPageToken() != null && response2
                                .getNextPageToken()
                                .equals(nextPageToken))) {
                            videoNextPageToken = "";
                        } else {
                            videoNextPageToken = response2.getNextPageToken();
                        }
                        List<Video> videoList = response2.getItems();

                        // For example, a playlist whose page info reports 120 items is counted as
                        // 120 even though only 49 items were read; the size of the details list is
                        // used only when page info is absent.
                        YouTubePlaylist youTubePlaylist = new YouTubePlaylist();
                        youTubePlaylist.setId(playlist.getId());
                        youTubePlaylist.setTitle(playlist.getSnippet().getTitle());

                        // Only the medium thumbnail is used; without it the URL stays unset.
                        Thumbnail thumbnail = playlist.getSnippet().getThumbnails().getMedium();
                        if (thumbnail != null) {
                            youTubePlaylist.setThumbnailURL(thumbnail.getUrl());
                        }

                        // The playlist's declared item count, over all its pages.
                        youTubePlaylist.setNumberOfVideos(response.getPageInfo() != null ? response.getPageInfo().getTotalResults() : videoList.size());
                        finalList.add(youTubePlaylist);
                    } while (!TextUtils.isEmpty(videoNextPageToken));
                }
            } while (!TextUtils.isEmpty(nextPageToken));
        } catch (UserRecoverableAuthIOException e) {
            // The intent that resolves the auth problem is handed to whichever EventBus subscriber
            // handles IntentHolder.
            EventBus.getDefault().post(new IntentHolder(e.getIntent()));
        } catch (Exception e) {
            // The failure is recorded as a behavior event carrying the exception message, then
            // logged.
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_MM_IMPORT_FAILED", e.getMessage());
            Logger.info(e.getMessage(), e);
        }
        return finalList;
    }

    /**
     * Drops the result when the loader has been reset.
     */
    public void deliver(List<YouTubePlaylist> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<YouTubePlaylist> data) {
        deliver(data);
    }

    @Override
    public List<YouTubePlaylist> loadInBackground() {
        return fetchUserPlaylists();
    }
}
