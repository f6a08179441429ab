/*
 * Loads one index range of a stored playlist's videos in the background and turns them into
 * YouTubeVideo entities. PlaylistItemFetcher supplies the item list for the range. A single
 * YouTube videos.list call then fetches snippet, statistics and duration for all those ids, and
 * the two lists are matched by video id in item order. The favorite flag is carried over from the
 * local database, and ids that got no details are logged and reported. Exceptions are caught, so
 * the caller gets the list built so far, possibly empty, rather than an error.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.net.api.ApiKeyErrorReporter;
import com.music.you.tube.net.api.PlaylistItemFetcher;
import com.music.you.tube.net.model.PlayListItem;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.YouTubeHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemsLoader extends AsyncTaskLoader<List<YouTubeVideo>> {
    private YouTube youTube;
    private YouTubePlaylist playlist;
    /**
     * End of the requested range; it goes to the fetcher and is also stamped on every returned
     * video.
     */
    private int pageEnd;
    private int pageStart;

    public PlaylistItemsLoader(Context context, YouTubePlaylist playList, int startIndex, int endIndex) {
        super(context);
        // The client has no signed-in account; each request here passes the API key instead.
        youTube = YouTubeClientFactory.createClient();
        this.playlist = playList;
        this.pageStart = startIndex;
        this.pageEnd = endIndex;
    }

    /**
     * Runs on the calling thread and makes at most two network calls: the fetcher's and one
     * videos.list.
     */
    public List<YouTubeVideo> fetchVideos() {
        final List<YouTubeVideo> finalList = new ArrayList<>();
        try {
            PlaylistItemFetcher playListItemFetcher = new PlaylistItemFetcher();
            playListItemFetcher.setId(playlist.getId());
            playListItemFetcher.setStart(pageStart);
            playListItemFetcher.setEnd(pageEnd);
            List<PlayListItem> items = playListItemFetcher.fetchItems();
            // A null or empty item list returns the empty list before any videos.list call is
            // made.
            if (items == null || items.size() <= 0) {
                return finalList;
            }

            // Snippet gives title, description and thumbnails, statistics the view count, and
            // contentDetails the duration.
            YouTube.Videos.List request = youTube.videos().list("id,contentDetails,statistics,snippet");
            request.setKey(ApiKeyHolder.getApiKey(getContext()));
            request.setId(YouTubeHelper.joinPlayListVideoIds(items));
            VideoListResponse response = request.execute();
            List<Video> videoList = response.getItems();


            // Each item id is added before the search and removed once a match is found, so only
            // ids with no details remain. For items a, b, c with details for a and c,
            // missingVideos ends as [b] and finalList as [a, c].
            List<String> missingVideos = new ArrayList<>();

            for (PlayListItem playlistItem : items) {
                missingVideos.add(playlistItem.getVideoId());
                // Linear search over the details for each item; the break keeps it to one video
                // per item even if an id appears twice in the details.
                for (Video details : videoList) {
                    if (details.getId().equals(playlistItem.getVideoId())) {
                        YouTubeVideo video = new YouTubeVideo();
                        video.setTitle(details.getSnippet().getTitle());
                        video.setDesc(details.getSnippet().getDescription());
                        // The medium thumbnail is preferred, default is the fallback, and with
                        // neither the URL stays unset.
                        if (details.getSnippet().getThumbnails() != null) {
                            if (details.getSnippet().getThumbnails().getMedium() != null) {
                                video.setThumbnailURL(details.getSnippet().getThumbnails().getMedium().getUrl());
                            } else if (details.getSnippet().getThumbnails().getDefault() != null) {
                                video.setThumbnailURL(details.getSnippet().getThumbnails().getDefault().getUrl());
                            }
                        }
                        video.setId(playlistItem.getVideoId());
                        // One database lookup per matched video; only the favorite flag is copied
                        // from the stored row.
                        YouTubeVideo existingVideo = YoutubeVideoOperator.getInstance().loadById(video.getId());
                        if (existingVideo != null) {
                            video.setFavorite(existingVideo.getIsFavorite());
                        }
                        // The formatted count gets a " views" suffix, so the stored value is
                        // display text, not a number.
                        video.setViewCount(NumberFormatter.formatCount(details.getStatistics().getViewCount()) + " views");
                        video.setDuration(YouTubeHelper.formatDuration(details.getContentDetails().getDuration()));
                        video.setPageEnd(pageEnd);
                        video.setPlaylistId(playlist.getId());
                        finalList.add(video);
                        missingVideos.remove(playlistItem.getVideoId());
                        break;
                    }
                }
            }

            // Missing ids are sent once per call as a single report holding the playlist id and
            // the whole list.
            if (missingVideos.size() > 0) {
                Logger.error(playlist.getId() + " : " + missingVideos);
                ApiKeyErrorReporter reporter = new ApiKeyErrorReporter();
                reporter.setKey("video_not_exit");
                reporter.setLog(ApiKeyErrorReporter.buildPlaylistParams(playlist.getId(), missingVideos));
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
        return finalList;
    }

    /**
     * Once the loader has been reset, the result is dropped instead of being delivered.
     */
    public void deliver(List<YouTubeVideo> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    /**
     * Routing through deliver applies the reset check to every delivery, including those started
     * by the framework.
     */
    @Override
    public void deliverResult(List<YouTubeVideo> data) {
        deliver(data);
    }

    @Override
    public List<YouTubeVideo> loadInBackground() {
        return fetchVideos();
    }


}
