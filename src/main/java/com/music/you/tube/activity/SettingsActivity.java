/*
 * Puts the settings fragment into the window's content area, once only.
 */
package com.music.you.tube.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.music.you.tube.fragment.SettingsFragment;

/**
 * Shows the settings screen: SettingsFragment (a platform PreferenceFragment) fills the window.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, and replacing it
        // again here would build a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
