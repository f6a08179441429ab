/*
 * Checks the mobile-data prompt. After a fresh start on the harness's default mobile network, the
 * first play is held back behind a dialog; once the user allows it, a second play starts at once
 * without asking. tearDown releases whatever playback the test started.
 */
package com.music.you.tube.player;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.y.you.radio.freemusic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job: on mobile data only, playing first asks; allowing it is remembered. */
@RunWith(RobolectricTestRunner.class)
public class MobileDataTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    @Test
    public void mobileDataAsksBeforePlaying() throws Exception {
        AppHarness.freshStart();
        activity = AppHarness.launchMain();   // the device's network: mobile data

        Playing.playFromList(Playing.videos("md", 2), 0);
        // Nothing plays until the dialog is answered.
        assertNull(PlayService.getCurrentVideo());
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.simple_dialog_title_text), ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Playing.idle();

        // No dialog is answered this time, so a current video of md1 shows that the earlier
        // consent was remembered.
        Playing.playFromList(Playing.videos("md", 2), 1);
        assertEquals("md1", PlayService.getCurrentVideo().getId());
    }
}
