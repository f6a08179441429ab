/*
 * Reacts to screen-off broadcasts by reading the clock_key preference. "0" sends PlayService a
 * stop action; any other value, including the default "1" when the key is unset, asks it to start
 * the lock screen action. Screen-on and other actions only log, and a null intent is ignored.
 */
package com.music.you.tube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;

public class ScreenStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Logger only prints when its debug switch is on, so these log calls never affect
            // which branch runs.
            Logger.info("ScreenStatusReceiver onReceive: current="+AppPrefs.getString("clock_key","1"));
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen off
                Logger.info(" Screen off");

                if ("0".equals(AppPrefs.getString("clock_key","1"))) {
                    Logger.info("Server set is stop play");

                    Intent intentPlay = new Intent(context, PlayService.class);
                    // This stop action uses the framework's android.media action string, unlike
                    // the podcast.music actions sent elsewhere.
                    intentPlay.setAction("android.media.ACTION_MEDIA_STOP");
                    context.startService(intentPlay);

                    Logger.info("ScreenStatusReceiver stop player");
                }else{
                    Logger.info("Server set is resume play");
                    // Playback goes on with the screen off, so PlayService may show the lock screen.
                    Intent intentLock = new Intent(context, PlayService.class);
                    intentLock.setAction("podcast.music.ACTION_START_LOCK_SCREEN");
                    context.startService(intentLock);
                }

            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                // Screen on
                Logger.info(" Screen on");
            }
        }
    }
}
