/*
 * Builds one RadioReportRequest from a played video, an optional playlist and an event type, then
 * sends it. Only non-empty fields are copied. Any exception is caught and logged, so reporting
 * never passes an error back to the caller.
 */
package com.music.you.tube.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.net.api.RadioReportRequest;
import com.music.you.tube.net.model.RadioVideo;

public class RadioReporter {

  public static void report(@NonNull YouTubeVideo video, YouTubePlaylist playlist, String type) {
    try {
      RadioReportRequest request = new RadioReportRequest();
      // Without a playlist, the station falls back to a fixed kind string and no playlist id is
      // set.
      if (playlist != null) {
        request.setStation(playlist.getKind());
        request.setPlaylistId(playlist.getId());
      } else {
        request.setStation("youtubeX#playlist");
      }

      if (!TextUtils.isEmpty(type)) {
        request.setType(type);
      }

      // A null video means nothing is sent, even though the parameter carries a @NonNull hint.
      if (video != null) {
        RadioVideo radioVideo = video.getRadioVideoParam();
        // With radio parameters, each non-empty field is copied. Without them, only the video's
        // own id is sent as vid.
        if (video.getRadioVideoParam() != null) {

          if (!TextUtils.isEmpty(radioVideo.getArtistNames())) {
            request.setArtists(radioVideo.getArtistNames());
          }

          if (!TextUtils.isEmpty(radioVideo.getCid())) {
            request.setCid(radioVideo.getCid());
          }

          if (!TextUtils.isEmpty(radioVideo.getGenre())) {
            request.setGenre(radioVideo.getGenre());
          }

          if (!TextUtils.isEmpty(radioVideo.getPid())) {
            request.setPid(radioVideo.getPid());
          }

          if (!TextUtils.isEmpty(radioVideo.getVid())) {
            request.setVid(radioVideo.getVid());
          }
        } else {
          request.setVid(video.getId());
        }

        request.sendReport();
      }
    } catch (Exception e) {
      Logger.info(e.getMessage(), e);
    }
  }
}
