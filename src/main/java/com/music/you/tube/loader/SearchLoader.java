/*
 * Runs one search request for the query and page token, then at most two batch requests, one for
 * video details and one for playlist details, and merges them back in search order. Stored
 * favorite flags are copied onto matching videos. Any exception ends the work and returns whatever
 * the list holds, and API error replies are also reported along with the key in use.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.net.api.ApiKeyErrorReporter;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.YouTubeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loader for one page of YouTube search results: videos (with duration and view count) and
 * playlists (with their video count), in the order the search returns them. Every item carries
 * the token of the following page, empty on the last page.
 */
public class SearchLoader extends AsyncTaskLoader<List<Object>> {

    private String query;
    private String pageToken;
    /**
     * Created per loader by createClient, which attaches no credential, so each request below sets
     * the API key itself.
     */
    private YouTube youTube;

    public SearchLoader(Context context, String query, String pageToken) {
        super(context);
        youTube = YouTubeClientFactory.createClient();
        this.query = query;
        this.pageToken = pageToken;
    }

    public List<Object> search() {
        List<Object> results = new ArrayList<>();
        try {
            // Asks only for id and snippet; duration, view count and item count come from the
            // follow-up requests.
            YouTube.Search.List request = youTube.search().list("id,snippet");
            request.setQ(query);
            request.setType("video,playlist");
            // The playlist details request below uses the same cap of 49, so all playlists from
            // one page fit in one reply.
            request.setMaxResults(49L);
            // Read on every request, so a key replaced in ApiKeyHolder is used by the next call.
            request.setKey(ApiKeyHolder.getApiKey(getContext()));
            // A null or empty token requests the first page.
            if (!TextUtils.isEmpty(pageToken)) {
                request.setPageToken(pageToken);
            }
            SearchListResponse response = request.execute();
            String nextToken = response.getNextPageToken() == null ? "" : response.getNextPageToken();

            List<String> videoIds = new ArrayList<>();
            List<String> playlistIds = new ArrayList<>();
            // Results that are neither a video nor a playlist are collected in neither list and
            // get no details later.
            for (SearchResult item : response.getItems()) {
                if (item.getId().getVideoId() != null) {
                    videoIds.add(item.getId().getVideoId());
                } else if (item.getId().getPlaylistId() != null) {
                    playlistIds.add(item.getId().getPlaylistId());
                }
            }

            Map<String, Video> videos = new HashMap<>();
            // Skips the request when the page has no videos, e.g. a page of only playlists makes
            // one call fewer.
            if (videoIds.size() > 0) {
                YouTube.Videos.List request2 = youTube.videos().list("id,contentDetails,statistics");
                request2.setKey(ApiKeyHolder.getApiKey(getContext()));
                request2.setId(YouTubeHelper.joinIds(videoIds));
                VideoListResponse response2 = request2.execute();
                // Keyed by id so the merge below finds each result's details whatever order the
                // reply uses.
                for (Video video : response2.getItems()) {
                    videos.put(video.getId(), video);
                }
            }

            Map<String, Playlist> playlists = new HashMap<>();
            if (playlistIds.size() > 0) {
                YouTube.Playlists.List request3 = youTube.playlists().list("id,contentDetails");
                request3.setKey(ApiKeyHolder.getApiKey(getContext()));
                request3.setId(YouTubeHelper.joinIds(playlistIds));
                request3.setMaxResults(49L);
                PlaylistListResponse response3 = request3.execute();
                for (Playlist playlist : response3.getItems()) {
                    playlists.put(playlist.getId(), playlist);
                }
            }

            // Results whose details did not come back are left out.
            for (SearchResult item : response.getItems()) {
                String thumbnail = thumbnailUrl(item.getSnippet().getThumbnails());
                // Details are looked up by id while iterating the search items, so the output
                // keeps the search order.
                Video details = videos.get(item.getId().getVideoId());
                Playlist playlistDetails = playlists.get(item.getId().getPlaylistId());
                if (details != null) {
                    YouTubeVideo video = new YouTubeVideo();
                    // Every item of a page repeats the same token, so a caller can read it from
                    // any item, e.g. the last.
                    video.setNextToken(nextToken);
                    video.setId(details.getId());
                    video.setTitle(item.getSnippet().getTitle());
                    video.setDesc(item.getSnippet().getDescription());
                    video.setThumbnailURL(thumbnail);
                    // One database lookup per video; a video not stored keeps the default favorite
                    // value of a new YouTubeVideo.
                    YouTubeVideo existingVideo = YoutubeVideoOperator.getInstance().loadById(video.getId());
                    if (existingVideo != null) {
                        video.setFavorite(existingVideo.getIsFavorite());
                    }
                    // Stored as display text, not as a number.
                    video.setViewCount(NumberFormatter.formatCount(details.getStatistics().getViewCount()) + " views");
                    // The API returns an ISO 8601 duration such as PT4M13S, which YouTubeHelper
                    // turns into the stored text.
                    video.setDuration(YouTubeHelper.formatDuration(details.getContentDetails().getDuration()));
                    results.add(video);
                } else if (playlistDetails != null) {
                    // Passes the title, the thumbnail, the playlist's id and its item count.
                    YouTubePlaylist playlist = new YouTubePlaylist(item.getSnippet().getTitle(), thumbnail,
                            playlistDetails.getId(), playlistDetails.getContentDetails().getItemCount());
                    playlist.setNextToken(nextToken);
                    playlist.setDesc(item.getSnippet().getDescription());
                    results.add(playlist);
                }
            }
        } catch (GoogleJsonResponseException e) {
            Logger.error("google json " + e.getContent());
            // An error reply from the API is reported under the key "akey_exhuast", together with
            // the key in use and the reply body; results stays as collected so far.
            ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
            reporter.setKey("akey_exhuast");
            reporter.setLog(ApiKeyErrorReporter.buildAkeyLogParams(ApiKeyHolder.getApiKey(getContext()), e.getContent()));
            reporter.send();
        } catch (Exception e) {
            // Any other failure, including one thrown while building an item, returns the list as
            // far as it got: empty if a request failed, partly filled otherwise.
            Logger.info(e.getMessage(), e);
        }
        return results;
    }

    /**
     * Prefers the medium thumbnail, then the default one; returns "" when thumbnails is null or
     * has neither.
     */
    private static String thumbnailUrl(ThumbnailDetails thumbnails) {
        if (thumbnails != null) {
            if (thumbnails.getMedium() != null) {
                return thumbnails.getMedium().getUrl();
            } else if (thumbnails.getDefault() != null) {
                return thumbnails.getDefault().getUrl();
            }
        }
        return "";
    }

    /**
     * Same reset guard as in RadioLoader: results that arrive after a reset are dropped.
     */
    public void deliver(List<Object> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<Object> data) {
        deliver(data);
    }

    @Override
    public List<Object> loadInBackground() {
        return search();
    }
}
