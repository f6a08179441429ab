/*
 * Imports every item of each given playlist into the local database, using an authorized client.
 * For each playlist id it pages through playlistItems.list 49 at a time and makes one videos.list
 * call per page for durations and view counts. Each item is then inserted or updated as a
 * YouTubeVideo and linked to the playlist through a PlaylistVideo row. The stored favorite,
 * history time and order index are copied onto the new object before it is written. The returned
 * list holds the playlist ids in input order, each added before its import starts, and the first
 * exception stops the whole run.
 */
package com.music.you.tube.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.YouTubeHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistVideoImportLoader extends AsyncTaskLoader<List<String>> {
    private YouTube youTube;
    /**
     * Package-private and used by reference; playlists are imported in this list's order.
     */
    List<String> playlistIds;

    public PlaylistVideoImportLoader(Context context, List<String> playlistIds) {
        super(context);
        // Requests here set no API key; they rely on the authorized client.
        youTube = YouTubeClientFactory.createAuthorizedClient();
        this.playlistIds = playlistIds;
    }

    public List<String> importVideos() {
        List<String> importedIds = new ArrayList<>();
        try {
            // The try encloses the whole loop, so one failing request ends the import of all
            // remaining playlists, not just the current one.
            for (int j = 0; j < playlistIds.size(); j++) {
                String id = playlistIds.get(j);
                // The id is recorded before paging, so it appears in the result even if its import
                // fails part way.
                importedIds.add(id);
                // An empty token asks for the first page.
                String nextPageToken = "";
                // Retrieve the items of the playlist page by page.
                do {
                    List<PlaylistItem> items = new ArrayList<>();
                    // define and execute the API request
                    YouTube.PlaylistItems.List request = youTube.playlistItems().list("id,contentDetails,snippet");
                    request.setPageToken(nextPageToken);
                    request.setPlaylistId(id);
                    request.setFields(
                            "items(contentDetails/videoId,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/medium/url,snippet/publishedAt),nextPageToken,pageInfo");
                    request.setMaxResults(49L);
                    PlaylistItemListResponse response = request.execute();

                    // A response with no items body writes nothing for that page.
                    if (response != null && response.getItems() != null) {
                        // A null next token, or one equal to the token just sent, ends paging for
                        // this playlist and moves on to the next id.
                        if (response.getNextPageToken() == null || (response.getNextPageToken() != null && response.getNextPageToken()
                                .equals(nextPageToken))) {
                            nextPageToken = "";
                        } else {
                            nextPageToken = response.getNextPageToken();
                        }
                        items.addAll(response.getItems());

                        // retrieve videos info
                        YouTube.Videos.List request2 = youTube.videos().list("id,contentDetails,statistics");
                        // Only id, duration and view count come back, which is all that is needed
                        // to pair the details with items and fill those two fields.
                        request2.setFields("items(id,contentDetails/duration,statistics/viewCount)");
                        request2.setId(YouTubeHelper.joinPlaylistItemIds(items));
                        VideoListResponse response2 = request2.execute();
                        List<Video> videoList = response2.getItems();

                        // Items and videos are paired by id: a deleted or private video has no
                        // details and is saved with "NA", and the items after it keep their own.
                        for (int i = 0; i < items.size(); i++) {
                            Video details = null;
                            // There is no break, so if an id appears twice in the details, the
                            // last match wins; an item without contentDetails never matches.
                            for (Video v : videoList) {
                                if (items.get(i).getContentDetails() != null && v.getId() != null
                                        && v.getId().equals(items.get(i).getContentDetails().getVideoId())) {
                                    details = v;
                                }
                            }
                            YouTubeVideo video = new YouTubeVideo();
                            // A null snippet leaves title, description and thumbnail unset, but
                            // the video is still saved.
                            if (items.get(i).getSnippet() != null) {
                                video.setTitle(items.get(i).getSnippet().getTitle());
                                video.setDesc(items.get(i).getSnippet().getDescription());
                                ThumbnailDetails thumbnailDetails = items.get(i).getSnippet().getThumbnails();
                                if (thumbnailDetails != null) {
                                    // The medium thumbnail is preferred, with default as the
                                    // fallback.
                                    Thumbnail thumbnail = thumbnailDetails.getMedium() != null ? thumbnailDetails.getMedium() : thumbnailDetails.getDefault();
                                    if (thumbnail != null) {
                                        video.setThumbnailURL(thumbnail.getUrl());
                                    }
                                }
                            }
                            if (items.get(i).getContentDetails() != null) {
                                video.setId(items.get(i).getContentDetails().getVideoId());
                            }
                            if (details != null) {
                                video.setViewCount(NumberFormatter.formatCount(details
                                        .getStatistics()
                                        .getViewCount()) + " views");
                                video.setDuration(YouTubeHelper.formatDuration(details.getContentDetails().getDuration()));
                            } else {
                                // Without details, the view count stays unset and the duration
                                // gets the "NA" marker.
                                video.setDuration("NA");
                            }
                            // The stored favorite flag, play history and order are copied onto
                            // the fresh object so an update does not clear them.
                            YouTubeVideo existingVideo = YoutubeVideoOperator.getInstance().loadById(video.getId());
                            if (existingVideo != null) {
                                video.setFavorite(existingVideo.getIsFavorite());
                                video.setHistoryTime(existingVideo.getHistoryTime());
                                video.setOrderIndex(existingVideo.getOrderIndex());
                            }

                            // This repeats the lookup above: an id already stored is updated in
                            // place and a new one is inserted, so importing the same playlist
                            // twice does not duplicate videos.
                            if (YoutubeVideoOperator.getInstance().loadById(video.getId()) != null) {
                                YoutubeVideoOperator.getInstance().update(video);
                            } else {
                                YoutubeVideoOperator.getInstance().insert(video);
                            }

                            // If the playlist–video link already exists, the playlist's thumbnail
                            // is set to this video's and saved; otherwise a new link row is
                            // inserted. On a re-import where every link exists, the playlist ends
                            // up with its last item's thumbnail.
                            if (PlayListVideoOperator.getInstance().loadByPLaylistIdAndVideoId(id, video.getId()) != null) {
                                YouTubePlaylist pl = YoutubePlayListOperator.getInstance().loadById(id);
                                pl.setThumbnailURL(video.getThumbnailURL());
                                YoutubePlayListOperator.getInstance().update(pl);
                            } else {
                                PlaylistVideo playlistVideo = new PlaylistVideo();
                                playlistVideo.setPlayListId(id);
                                playlistVideo.setVideoId(video.getId());
                                PlayListVideoOperator.getInstance().insert(playlistVideo);

                            }


                        }
                    }
                } while (!TextUtils.isEmpty(nextPageToken));
            }
        } catch (Exception e) {
            // The exception is only logged, and the ids gathered so far are returned, including
            // the one that failed.
            Logger.info(e.getMessage(), e);
        }
        return importedIds;
    }

    /**
     * Drops the result when the loader has been reset.
     */
    public void deliver(List<String> data) {
        if (!isReset()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void deliverResult(List<String> data) {
        deliver(data);
    }

    @Override
    public List<String> loadInBackground() {
        return importVideos();
    }
}
