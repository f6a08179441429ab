package com.music.you.tube.floatview;

import android.Manifest;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.player.Playing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the floating window: small window in the background, drag, tap back into the app, the close target. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        // Clears the playback and window state so the next test starts without a float view.
        Playing.cleanUp(activity);
    }

    /** A finger put down at (5,5) on the window and moved by (dx,dy). */
    private static void drag(View window, float dx, float dy) {
        // All three events share one downTime, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        Playing.touch(window, MotionEvent.ACTION_DOWN, 5, 5, down);
        Playing.touch(window, MotionEvent.ACTION_MOVE, 5 + dx, 5 + dy, down);
        Playing.touch(window, MotionEvent.ACTION_UP, 5 + dx, 5 + dy, down);
    }

    private void toBackground(Instrumentation ins) {
        // Pause and then stop, in the order the platform uses when the app leaves the screen; idle
        // runs what they post.
        ins.callActivityOnPause(activity);
        ins.callActivityOnStop(activity);
        Playing.idle();
    }

    @Test
    public void smallWindowDragsTapsBackAndCloses() throws Exception {
        // The overlay permission is granted before launch so the small window can be shown.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        activity = Playing.launchOnWifi();
        Playing.playFromList(Playing.videos("fw", 2), 0);
        Playing.pageStartsPlaying(200, 3);
        assertEquals(FloatingMode.PLAYER, FloatViewManager.getMode());
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();

        // Home while playing: the video goes on in the small window.
        toBackground(ins);
        assertEquals(FloatingMode.SMALLWIN, FloatViewManager.getMode());
        View window = Playing.view();
        // Climbs from the player view to the enclosing FloatView, whose layout params are the
        // window's.
        while (!(window instanceof FloatView)) {
            window = (View) window.getParent();
        }

        drag(window, 40, 60);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // x moved by the 40 dragged; y is not checked.
        assertEquals(40, params.x);

        // A tap opens the app, which puts the video back in its player place.
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the splash ad)
        }
        long down = SystemClock.uptimeMillis();
        // Down and up at the same point with no move make a tap, not a drag.
        Playing.touch(window, MotionEvent.ACTION_DOWN, 20, 20, down);
        Playing.touch(window, MotionEvent.ACTION_UP, 20, 20, down);
        assertTrue(FloatViewManager.isShowing());
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Restart, start and resume, in this order, bring the activity back to the front.
        ins.callActivityOnRestart(activity);
        ins.callActivityOnStart(activity);
        ins.callActivityOnResume(activity);
        Playing.idle();
        assertEquals(FloatingMode.PLAYER, FloatViewManager.getMode());

        // Background again; dropping the window on the close target closes it and stops the video.
        toBackground(ins);
        int screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenH = activity.getWindowManager().getDefaultDisplay().getHeight();
        // dx = screenW/2 - 40 takes a window at x 40 to the middle (540 on a 1080-wide screen); dy
        // = screenH drags it to the bottom.
        drag(window, screenW / 2 - 40, screenH);
        assertFalse(FloatViewManager.isShowing());
        assertEquals("javascript:player.stopVideo()", Playing.lastScript());
    }
}
