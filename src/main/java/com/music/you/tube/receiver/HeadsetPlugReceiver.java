package com.music.you.tube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.Logger;

/**
 * Receives the headset plug broadcast; when the headset is pulled out, tells PlayService, which
 * pauses the playing video. The sticky broadcast delivered on registration is ignored.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (intent.getIntExtra("state", 0) == 0) {
            Logger.info("Headset unplugged");
            Intent intentPlay = new Intent(context, PlayService.class);
            intentPlay.setAction("podcast.music.ACTION_MEDIA_HEADSET");
            context.startService(intentPlay);
        }
    }
}
