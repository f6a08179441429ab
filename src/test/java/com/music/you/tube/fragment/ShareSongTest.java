/*
 * Seeds one liked video and registers a single activity on Robolectric's package manager that
 * takes plain-text ACTION_SEND. It then opens the first Liked row's more menu and picks its share
 * item. The share dialog's app list must hold exactly that one activity. Tapping it must start an
 * explicit ACTION_SEND intent whose text carries the song's title and its id as an m= parameter.
 */
package com.music.you.tube.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Share a song from a row's more menu: the chooser lists the device's ACTION_SEND apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareSongTest {

    @Test
    public void moreMenuShareSendsTheSongToAChosenApp() throws Exception {
        AppHarness.freshStart();
        Library.video("likedSong01", true, 0);
        MainActivity activity = AppHarness.launchMain();
        // The device has one messaging app that takes plain-text sends.
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Compose");
        // The filter combines ACTION_SEND, the DEFAULT category and the text/plain type, the usual
        // shape of a plain-text share target.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // The component is registered first, then the filter is attached to it.
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, send);

        RecyclerView liked = (RecyclerView) Library.find(activity, LikedFragment.class).getView()
                .findViewById(R.id.recycler_playlist_content);
        // Item 1 of the row's more menu is the share action in this flow; it opens the chooser
        // dialog read next.
        Library.moreMenu(Library.row(liked, 0), 1);
        Dialog chooser = Library.dialog();
        RecyclerView apps = (RecyclerView) chooser.findViewById(R.id.share_bottom_appinfos);
        // Exactly one entry shows that the registered activity was found and that no other app was
        // listed.
        assertEquals(1, apps.getAdapter().getItemCount());
        Library.row(apps, 0).performClick();

        // getNextStartedActivity takes the intent the shadow recorded, here the launch caused by
        // the tap on the app row.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(messenger, sent.getComponent());
        // The shared text must carry both the song's title and its id as the m= query parameter of
        // a link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Song likedSong01"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("&m=likedSong01"));
    }
}
