/*
 * Handles an install broadcast by first recording the install, then flattening every intent extra
 * into one string that is recorded as the install referrer. When the intent carries no extras the
 * referrer is recorded as "unknown". Any exception is caught and printed, so the receiver never
 * throws back to the system.
 */
package com.music.you.tube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.util.Logger;

public class InstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            Logger.error("InstallReceiver Context: " + context);
            // Logged before the extras are read, so the install still counts if reading the extras
            // fails afterwards.
            UserBehaviorLogger.getInstance().logInstall();

            Bundle extras = intent.getExtras();
            String extraString = "";
            if (extras!= null)
            {
                Logger.error("InstallReceiver Extras:");
                for (String key: extras.keySet())
                {
                    Logger.error("InstallReceiver " + key+" -> "+extras.get(key));
                    // Each pair adds a leading space, e.g. extras {referrer=abc} give "
                    // referrer->abc".
                    extraString += " "+key+"->"+extras.get(key);
                }
            }
            else
            {
                Logger.error("InstallReceiver Extras are null");
                extraString = "unknown";
            }

            UserBehaviorLogger.getInstance().logInstallReferrer(extraString);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
