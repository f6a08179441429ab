package com.music.you.tube.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.adapter.PlaylistDialogAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.SyncRequestEvent;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.y.you.radio.freemusic.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers: the app and device identifiers the backend requests carry, time display,
 * the store, feedback and app-details screens, and the "add to playlist" picker.
 */
public class AppInfoUtils {

    private static final SecureRandom random = new SecureRandom();

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(double seconds) {
        long total = (long) seconds;
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * The key the backend knows this app by. The first commit keeps the real value out of its
     * sources; this one is a placeholder.
     */
    public static String getAppKey(Context context) {
        return "app-key-placeholder";
    }

    /**
     * The installed build, as its version code.
     */
    public static String getBuildVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Default "params" token of the watch-panel request (at least 7 characters). The first commit
     * keeps the real value out of its sources; this one is a placeholder.
     */
    public static String getToken() {
        return "token-placeholder";
    }

    public static String generateReqId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Device ids are made up once (AppPrefs stores them): the app reads no hardware identifier.
     */
    public static String generateImei(Context context) {
        return randomDigits(15);
    }

    public static String generateImsi(Context context) {
        return randomDigits(15);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The Android id, or "" where the device gives none.
     */
    public static String generateAid(Context context) {
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid == null ? "" : aid;
    }

    private static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * The app's page in the store app, or on the store's web site where no store app is present.
     */
    public static void openRateUs(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }

    /**
     * A mail draft with the app name and build in its subject.
     */
    public static void openFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " "
                + activity.getString(R.string.preference_title_feedback) + " (" + getBuildVersion(activity) + ")");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info(e.getMessage(), e);
        }
    }

    /**
     * The system screen with this app's details.
     */
    public static void showAppInfo(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.info(e.getMessage(), e);
        }
    }

    /**
     * The "add to playlist" picker for a video: a row to create a playlist, a row for the liked
     * list, then the user's playlists. Picking a playlist stores the video in it and asks for a
     * sync.
     */
    public static void shareVideo(final Context context, final YouTubeVideo video) {
        final List<YouTubePlaylist> playlists = new ArrayList<>();
        YouTubePlaylist create = new YouTubePlaylist();
        create.setId("create");
        create.setTitle(context.getString(R.string.create_playlist));
        playlists.add(create);
        YouTubePlaylist favorite = new YouTubePlaylist();
        favorite.setId("favorite");
        favorite.setTitle(context.getString(R.string.tab_text_liked));
        playlists.add(favorite);
        playlists.addAll(YoutubePlayListOperator.getInstance().loadAll());

        PlaylistDialogAdapter adapter = new PlaylistDialogAdapter(context, playlists);
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_to_playlist)
                .titleColor(context.getResources().getColor(R.color.dialog_title_color))
                .backgroundColor(context.getResources().getColor(R.color.dialog_primary_color))
                .adapter(adapter, new LinearLayoutManager(context))
                .build();
        adapter.setOnPlaylistClickListener(new PlaylistDialogAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position < 0) {
                    return;
                }
                dialog.dismiss();
                YouTubePlaylist playlist = playlists.get(position);
                if (playlist == create) {
                    CreatePlaylistDialog.showCreatePlaylistDialog(context);
                } else if (playlist == favorite) {
                    EventBus.getDefault().post(new FavoriteVideo(video, true));
                } else {
                    if (YoutubeVideoOperator.getInstance().loadById(video.getId()) == null) {
                        YoutubeVideoOperator.getInstance().insert(new YouTubeVideo(video));
                    }
                    PlaylistVideo playlistVideo = new PlaylistVideo();
                    playlistVideo.setPlayListId(playlist.getId());
                    playlistVideo.setVideoId(video.getId());
                    PlayListVideoOperator.getInstance().insert(playlistVideo);
                    ToastUtil.show(R.string.add_to_playlist_success);
                    EventBus.getDefault().post(new PlaylistChangeEvent());
                    AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
                    EventBus.getDefault().post(new SyncRequestEvent());
                }
            }
        });
        dialog.show();
    }
}
