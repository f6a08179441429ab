/*
 * Wraps one activity to check whether a network connection is up and to show an error dialog that
 * can open the system settings screen. The activity supplies the system service, the strings and
 * the context for starting settings.
 */
package com.music.you.tube.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import com.y.you.radio.freemusic.R;

public class NetworkChecker {

    private Activity activity;

    public NetworkChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, e.g. in airplane mode, and
        // that counts as unavailable. A network that exists but isn't connected also counts as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != info && info.isConnected()) {
            return true;
        }
        return false;
    }

    public void showNetworkErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so back or an outside touch won't close it. The user must
        // press one of the two buttons, and each button dismisses the dialog.
        builder.setMessage(activity.getResources().getString(R.string.net_error_msg))
                .setTitle(activity.getResources().getString(R.string.net_error_msg_title))
                .setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.net_error_positive_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                activity.startActivity(i);
                            }
                        }
                )
                .setNegativeButton(activity.getResources().getString(R.string.net_error_negative_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }
}
