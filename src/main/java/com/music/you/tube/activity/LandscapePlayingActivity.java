package com.music.you.tube.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.floatview.FloatingMode;

/**
 * Full-screen landscape playback: a black screen under the floating video, which takes its
 * landscape place (the whole screen) while this screen is resumed.
 */
public class LandscapePlayingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and the status bar stays hidden while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View root = new View(this);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen puts the video back over the
        // whole screen.
        FloatViewManager.switchMode(this, FloatingMode.LANDSCAPE);
    }

    /**
     * Parks the video off-screen as MainActivity does; MainActivity puts it back in its player
     * place when it resumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FloatViewManager.updateLayout();
    }
}
