/*
 * Helpers shared by the library-screen tests. Tests use them to store videos and playlists through
 * the greenDAO operator singletons before launching the activity, then to drive the UI under
 * Robolectric. Most view helpers call settle first, so pending main-looper work such as fragment
 * transactions, adapter updates and click handlers has run before views are looked up. row also
 * forces a measure and layout so the RecyclerView has bound holders to hand back.
 */
package com.music.you.tube.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.y.you.radio.freemusic.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the library tests share: the user's earlier library in the database, and a few taps. */
final class Library {
    private Library() {
    }

    /**
     * Stores a video titled "Song " + id, which is why tests expect titles like "Song
     * likedSong01". A playedAt of zero or less leaves the history time unset. A positive value is
     * stored as its decimal string, so 1500000002000 becomes "1500000002000".
     */
    static YouTubeVideo video(String id, boolean liked, long playedAt) {
        YouTubeVideo v = new YouTubeVideo(id, "Song " + id, "", "3:00", "1000");
        v.setIsFavorite(liked);
        if (playedAt > 0) {
            v.setHistoryTime("" + playedAt);
        }
        YoutubeVideoOperator.getInstance().insert(v);
        return v;
    }

    /**
     * Stores the playlist, then one link per video id. Each link's update time is a base minus the
     * id's index, so the first id gets 1500000000000 and the second 1499999999999, giving a strict
     * order with no ties. An empty videoIds stores only the playlist.
     */
    static YouTubePlaylist playlist(String id, String title, String... videoIds) {
        YouTubePlaylist p = new YouTubePlaylist(id, title, "", true, null);
        YoutubePlayListOperator.getInstance().insert(p);
        for (int i = 0; i < videoIds.length; i++) {
            PlaylistVideo link = new PlaylistVideo();
            link.setPlayListId(id);
            link.setVideoId(videoIds[i]);
            link.setUpdateTime("" + (1500000000000L - i));
            PlayListVideoOperator.getInstance().insert(link);
        }
        return p;
    }

    /**
     * Settles first so pending fragment transactions are committed. Then it returns the first
     * fragment of the type that is added and not hidden, in the support fragment manager's list
     * order. It returns null when none matches, so a caller that chains getView() fails with a
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return (T) f;
            }
        }
        return null;
    }

    /** The user has allowed playing over mobile data (Robolectric's network is a mobile one). */
    static void allowMobileData() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is already stored when the next step reads
        // the preferences.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.preference_key_is_use_mobile_data), true).commit();
    }

    static void settle() {
        // Runs every task queued on Robolectric's main looper, which is how the helpers see the
        // results of earlier clicks.
        ShadowLooper.idleMainLooper();
    }

    static View row(RecyclerView list, int position) {
        settle();
        // Measures at an exact width of 1080 px and an unspecified height, so the height is not
        // capped at a screen and more rows get laid out and bound. The method returns null when
        // the position has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The titles of the video rows a list shows, in order (header and footer rows have none). */
    static java.util.List<String> shownTitles(RecyclerView list) {
        // Called only for its measure-and-layout side effect; the returned row is discarded.
        row(list, 0);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Walks attached child views, not adapter positions, so only the rows laid out above are
        // read, in on-screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.tv_video_playlist_title);
            if (title != null) {
                titles.add(((android.widget.TextView) title).getText().toString());
            }
        }
        return titles;
    }

    static void tap(View view, int id) {
        // Throws a NullPointerException when no view with that id is inside view. The settle
        // afterwards lets the click's queued work finish before the caller checks anything.
        view.findViewById(id).performClick();
        settle();
    }

    /** Picks an entry of the row's "more" pop-up menu (ShareHelper.showMoreMenu). */
    static void moreMenu(View row, int option) {
        tap(row, R.id.iv_video_playlist_more);
        // The pop-up opened by the tap is read back as the latest popup window Robolectric
        // recorded for the application.
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) menu.findViewById(R.id.lv_popup_menu);
        // Builds the option's row view from the adapter so performItemClick has a view to pass,
        // using option as both position and id.
        items.performItemClick(items.getAdapter().getView(option, null, items), option, option);
        settle();
    }

    static Dialog dialog() {
        // Settling first ensures a dialog opened by the last click is found. If that click opened
        // none, an earlier dialog is returned.
        settle();
        return ShadowDialog.getLatestDialog();
    }
}
