package com.music.you.tube.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.api.services.youtube.model.PlaylistItem;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.net.model.PlayListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the YouTube Data API calls: the comma-joined id lists they take, the display form
 * of the ISO-8601 durations they return, and opening a video in the YouTube app.
 */
public class YouTubeHelper {

    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    public static String joinIds(List<String> ids) {
        return TextUtils.join(",", ids);
    }

    public static String joinPlaylistItemIds(List<PlaylistItem> items) {
        List<String> ids = new ArrayList<>();
        for (PlaylistItem item : items) {
            ids.add(item.getContentDetails().getVideoId());
        }
        return joinIds(ids);
    }

    public static String joinPlayListVideoIds(List<PlayListItem> items) {
        List<String> ids = new ArrayList<>();
        for (PlayListItem item : items) {
            ids.add(item.getVideoId());
        }
        return joinIds(ids);
    }

    public static List<String> getPlaylistIds(List<YouTubePlaylist> playlists) {
        List<String> ids = new ArrayList<>();
        for (YouTubePlaylist playlist : playlists) {
            ids.add(playlist.getId());
        }
        return ids;
    }

    /**
     * "PT4M13S" becomes "4:13", "PT1H2M3S" becomes "1:02:03"; a value that is not a duration is
     * returned as it is.
     */
    public static String formatDuration(String iso8601) {
        if (iso8601 == null) {
            return "";
        }
        Matcher matcher = DURATION.matcher(iso8601);
        if (!matcher.matches()) {
            return iso8601;
        }
        long seconds = number(matcher.group(1)) * 86400 + number(matcher.group(2)) * 3600
                + number(matcher.group(3)) * 60 + number(matcher.group(4));
        return AppInfoUtils.formatTime(seconds);
    }

    private static long number(String group) {
        return group == null ? 0 : Long.parseLong(group);
    }

    public static void openInYouTube(Activity activity, String videoId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        }
    }
}
