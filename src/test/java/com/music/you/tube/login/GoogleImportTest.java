/*
 * Drives the Google playlist import end to end under Robolectric. A Google account is added to the
 * shadow AccountManager, the import button starts the account chooser, and the test feeds the
 * chosen account back as the chooser's result. It then polls for the multi-choice dialog the app
 * fills with the user's playlists, selects the first entry and confirms. Playlists and videos load
 * off the main thread, so each step polls; afterwards the greenDAO operators are read to check
 * that only the chosen playlist and its videos were stored.
 */
package com.music.you.tube.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.y.you.radio.freemusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Import YouTube playlists with a Google account: My Music's import, the account chooser, the
 * user's playlists (YouTube stand-in, mine=true) in a multi-choice dialog, the chosen one stored
 * with its videos.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleImportTest {

    @Test
    public void importButtonChooserDialogStoresChosenPlaylist() throws Exception {
        MainActivity activity = AppHarness.launchMain();
        // The device holds the user's Google account.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("listener@example.com", "com.google"));
        // The account has to exist before the click, because the chooser result below names it by
        // name and type.
        activity.findViewById(R.id.import_playlist).performClick();
        // Runs queued main-thread work so the chooser launch caused by the click is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 123 is the request code the activity starts the chooser with; receiveResult below
        // answers that same intent, so the result reaches the matching handler.
        assertEquals(123, chooser.requestCode);
        assertTrue(Arrays.asList(chooser.intent.getStringArrayExtra("allowableAccountTypes")).contains("com.google"));

        // The chooser answers with the account the user picked.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "listener@example.com")
                        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        // Polled rather than read once: the playlists arrive asynchronously, and an earlier dialog
        // can still be the latest one until its items are set.
        AppHarness.waitFor("the playlists to choose from", () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof MaterialDialog && latest.isShowing() && ((MaterialDialog) latest).getItems() != null;
        });
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(choose);
        // The order matters because index 0, selected below, must be the title stored as PLmine1.
        assertEquals(Arrays.<CharSequence>asList("My Road Trip", "My Quiet Songs"), choose.getItems());

        // Only index 0 is selected, so the second playlist must not be saved.
        choose.setSelectedIndices(new Integer[]{0});
        choose.getActionButton(DialogAction.POSITIVE).performClick();
        // The wait only needs at least 7 rows; the exact count check below then catches any extra
        // rows stored after the wait ended.
        AppHarness.waitFor("the chosen playlist's videos", () -> PlayListVideoOperator.getInstance().loadByPLaylistId("PLmine1").size() >= 7);
        assertEquals("My Road Trip", YoutubePlayListOperator.getInstance().loadById("PLmine1").getTitle());
        assertNull(YoutubePlayListOperator.getInstance().loadById("PLmine2"));
        assertEquals(7, PlayListVideoOperator.getInstance().loadByPLaylistId("PLmine1").size());
        // The video table must also hold this video with a title, not only the playlist-video link
        // rows.
        assertNotNull(YoutubeVideoOperator.getInstance().loadById("vid00000040").getTitle());
    }
}
