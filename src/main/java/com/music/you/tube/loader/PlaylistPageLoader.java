/*
 * Loads one page of a playlist straight from the YouTube API, using a page token. A
 * playlistItems.list call returns up to 49 items and the next token. A videos.list call then
 * fetches view counts and durations for those ids, and items and details are matched by id in item
 * order. Titles, descriptions and thumbnails come from the playlist item snippet, not the video.
 * Each returned video carries the token for the following page, or an empty string at the end, and
 * that is the only way the token leaves the loader.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.net.api.ApiKeyErrorReporter;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.YouTubeHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPageLoader extends AsyncTaskLoader<List<YouTubeVideo>> {

    /**
     * Serves as input and is then overwritten with the next token during a fetch, so a second
     * fetch on the same instance starts from the new value.
     */
    private String pageToken;
    private String playlistId;
    private YouTube youTube;

    public PlaylistPageLoader(Context context, String playlistId, String pageToken) {
        super(context);
        youTube = YouTubeClientFactory.createClient();
        this.playlistId = playlistId;
        this.pageToken = pageToken;
    }

    /**
     * Catches its exceptions: on failure the list holds only the videos matched before the error,
     * often none.
     */
    public List<YouTubeVideo> fetchPlaylistPage() {

        List<YouTubeVideo> fetched = new ArrayList<>();

        try {
            List<PlaylistItem> playlistItemList = new ArrayList<PlaylistItem>();
            // Define and execute the API request
            YouTube.PlaylistItems.List request = youTube.playlistItems().list("id,contentDetails,snippet");
            request.setPlaylistId(playlistId);
            // The fields mask trims the response to the listed parts; only the default thumbnail
            // URL is requested.
            request.setFields(
                    "items(contentDetails/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/publishedAt),nextPageToken,pageInfo");
            request.setKey(ApiKeyHolder.getApiKey(getContext()));
            request.setPrettyPrint(true);
            // At most 49 items per page, so the ids fit in one videos.list call.
            request.setMaxResults(49L);
            request.setPageToken(pageToken);
            PlaylistItemListResponse response = request.execute();
            playlistItemList.addAll(response.getItems());

            // A null next token, or one equal to the token just requested, ends paging and is
            // stored as an empty string. For example, requesting "A" and getting "A" back yields
            // "" rather than asking for the same page again.
            if (response.getNextPageToken() == null || (response.getNextPageToken() != null && pageToken.equals(response
                    .getNextPageToken()))) {
                pageToken = "";
            } else {
                pageToken = response.getNextPageToken();
            }

            // retrieve videos info
            YouTube.Videos.List request2 = youTube.videos().list("id,contentDetails,statistics");
            request2.setKey(ApiKeyHolder.getApiKey(getContext()));
            // The ids come from each item's contentDetails, not from the item's own id.
            request2.setId(YouTubeHelper.joinPlaylistItemIds(playlistItemList));
            VideoListResponse response2 = request2.execute();
            List<Video> videoList = response2.getItems();

            // Same bookkeeping as the range loader: ids stay in the list only if no matching
            // details were returned.
            List<String> missingVideos = new ArrayList<>();

            for (int i = 0; i < playlistItemList.size(); i++) {
                missingVideos.add(playlistItemList.get(i).getContentDetails().getVideoId());
                for (Video details : videoList) {
                    if (details.getId().equals(playlistItemList.get(i).getContentDetails().getVideoId())) {
                        YouTubeVideo video = new YouTubeVideo();
                        // Every video of the page gets the same next token.
                        video.setNextToken(pageToken);
                        video.setTitle(playlistItemList.get(i).getSnippet().getTitle());
                        video.setDesc(playlistItemList.get(i).getSnippet().getDescription());
                        // With the fields mask above, the medium thumbnail is not in the response,
                        // so the default branch is the one that sets the URL.
                        if (playlistItemList.get(i).getSnippet().getThumbnails() != null) {
                            if (playlistItemList.get(i).getSnippet().getThumbnails().getMedium() != null) {
                                video.setThumbnailURL(playlistItemList.get(i).getSnippet().getThumbnails().getMedium().getUrl());
                            } else if (playlistItemList.get(i).getSnippet().getThumbnails().getDefault() != null) {
                                video.setThumbnailURL(playlistItemList.get(i).getSnippet().getThumbnails().getDefault().getUrl());
                            }
                        }
                        video.setId(playlistItemList.get(i).getContentDetails().getVideoId());
                        // Only the stored favorite flag is kept; all other fields come fresh from
                        // the API.
                        YouTubeVideo existingVideo = YoutubeVideoOperator.getInstance().loadById(video.getId());
                        if (existingVideo != null) {
                            video.setFavorite(existingVideo.getIsFavorite());
                        }

                        video.setViewCount(NumberFormatter.formatCount(details.getStatistics().getViewCount()) + " views");
                        video.setDuration(YouTubeHelper.formatDuration(details.getContentDetails().getDuration()));
                        // Unlike the range loader, no page end is set; the position is carried by
                        // the next token instead.
                        video.setPlaylistId(playlistId);

                        fetched.add(video);
                        missingVideos.remove(playlistItemList.get(i).getContentDetails().getVideoId());
                        break;
                    }
                }
            }

            // Missing ids for this page go out as one report keyed by the playlist id.
            if (missingVideos.size() > 0) {
                Logger.error(playlistId + " : " + missingVideos);
                ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
                reporter.setKey("video_not_exit");
                reporter.setLog(ApiKeyErrorReporter.buildPlaylistParams(playlistId, missingVideos));
                reporter.send();
            }

        } catch (GoogleJsonResponseException e) {
            Logger.error("google json " + e.getContent());
            ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
            reporter.setKey("akey_exhuast");
            reporter.setLog(ApiKeyErrorReporter.buildAkeyLogParams(ApiKeyHolder.getApiKey(getContext()), e.getContent()));
            reporter.send();
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }
        return fetched;
    }

    /**
     * Drops the result when the loader has been reset.
     */
    public void deliver(List<YouTubeVideo> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<YouTubeVideo> data) {
        deliver(data);
    }

    @Override
    public List<YouTubeVideo> loadInBackground() {
        return fetchPlaylistPage();
    }


}
