/*
 * Sends system broadcasts through the Robolectric application and checks how the player reacts. A
 * headset unplug pauses the page, media keys play and step forward and back through the list, and
 * screen off either starts LockScreenActivity or pauses. broadcast idles the looper and then hands
 * any started-service intents to the running PlayService. Robolectric only records those intents,
 * so the receivers' actions would otherwise never reach the service.
 */
package com.music.you.tube.player;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.music.you.tube.activity.LockScreenActivity;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Jobs: headset unplug pauses, media buttons, screen off (stop or lock screen), each through PlayService's actions. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        Playing.cleanUp(activity);
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Playing.idle();
        Playing.deliverStartedServices();
    }

    /**
     * Only an ACTION_UP key event is sent, carried in the media button intent as EXTRA_KEY_EVENT.
     */
    private void mediaKey(int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    @Test
    public void headsetAndMediaButtonsDriveThePlayer() throws Exception {
        activity = Playing.launchOnWifi();
        // Next in shuffle mode before anything is queued plays nothing.
        AppPrefs.setPlayMode(PlayModeEnum.SHUFFLE.getCode());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        // In shuffle mode with nothing queued, next leaves the current video null.
        assertNull(PlayService.getCurrentVideo());
        AppPrefs.setPlayMode(PlayModeEnum.LOOP.getCode());
        Playing.playFromList(Playing.videos("rc", 3), 1);
        Playing.pageStartsPlaying(200, 3);

        // State 0 in the headset plug intent means unplugged.
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals("javascript:player.pauseVideo()", Playing.lastScript());
        // The page reports paused (state 2), so the following headset hook key resumes with
        // playVideo.
        Playing.page().onStateChanged(2);

        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("javascript:player.playVideo()", Playing.lastScript());
        // In loop mode with rc1 playing from rc0 to rc2, next plays rc2 and previous returns to
        // rc1.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("rc2", PlayService.getCurrentVideo().getId());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("rc1", PlayService.getCurrentVideo().getId());
    }

    @Test
    public void screenOffShowsTheLockScreenOrStopsAsTheServerSays() throws Exception {
        activity = Playing.launchOnWifi();
        Playing.playFromList(Playing.videos("so", 2), 0);
        Playing.pageStartsPlaying(200, 3);
        Application app = RuntimeEnvironment.getApplication();

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent lock = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The screen was woken, and the lock that woke it let go.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // With this preference set to "0", the same screen-off broadcast pauses the video and
        // starts no activity.
        AppPrefs.putString("clock_key", "0");
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("javascript:player.pauseVideo()", Playing.lastScript());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
