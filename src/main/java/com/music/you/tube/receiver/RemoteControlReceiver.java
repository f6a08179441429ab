/*
 * Turns media-button key events into commands for PlayService: each recognized key maps to an
 * action string that is delivered through startService. Only key-up events act, so one press gives
 * one command. Intents without a key event and unmapped keys are ignored.
 */
package com.music.you.tube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.music.you.tube.player.PlayService;

/**
 * Receive the event of RemoteControl
 * Send the event to PlayService
 */

public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int action = event.getAction();
        switch (action) {
            // Key-down is ignored so that a single press is not handled twice, once on down and
            // once on up.
            case KeyEvent.ACTION_DOWN:
                break;
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    // Headset hook, pause, play and play/pause all send the same toggle action,
                    // and the receiver never looks at the current playback state.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // The explicit component targets PlayService directly, and startService
                        // starts it if it isn't running.
                        Intent intentPlay = new Intent(context, PlayService.class);
                        intentPlay.setAction("podcast.music.ACTION_MEDIA_PLAY_PAUSE");
                        context.startService(intentPlay);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        Intent intentPlay = new Intent(context, PlayService.class);
                        intentPlay.setAction("podcast.music.ACTION_MEDIA_NEXT");
                        context.startService(intentPlay);
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        Intent intentPlay = new Intent(context, PlayService.class);
                        intentPlay.setAction("podcast.music.ACTION_MEDIA_PREVIOUS");
                        context.startService(intentPlay);
                        break;
                    }
                    default:
                        break;
                }
            default:
                break;
        }
    }
}
