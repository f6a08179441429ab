/*
 * Receives the user-present broadcast sent after the device is unlocked and forwards it to an
 * overridable hook that does nothing by default.
 */
package com.music.you.tube.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.music.you.tube.util.Logger;

public class UserPresentReceiver extends BroadcastReceiver {

    /**
     * Builds the filter for registering this receiver from code; it lists only
     * ACTION_USER_PRESENT.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        return intentFilter;
    }

    /**
     * Subclasses override this to act on unlock.
     */
    protected void onUserPresent(Context context, Intent intent) {
        // Do Nothing
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            Logger.info("Receiver Broadcast:" + Intent.ACTION_USER_PRESENT);
            onUserPresent(context, intent);
        }
    }
}
