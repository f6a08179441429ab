/*
 * Shows at most one text-input dialog at a time for naming a new user-created playlist. The static
 * dialog field acts as the guard: showCreatePlaylistDialog builds and shows only when the field is
 * null, and the dismiss listener clears it so the next call builds a fresh dialog. Confirming a
 * non-empty name stores the playlist, notifies listeners over EventBus, raises a sync counter in
 * AppPrefs and then requests a sync.
 */
package com.music.you.tube.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.SyncRequestEvent;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;

public class CreatePlaylistDialog {

  /**
   * Non-null from the moment a dialog is built here until that dialog is dismissed.
   */
  public static MaterialDialog dialog;

  /**
   * Does nothing when no dialog is open; dismissing runs the listener that clears the field.
   */
  public static void dismissDialog() {
    if (null != dialog) {
      dialog.dismiss();
    }
  }

  public static void showCreatePlaylistDialog(final Context context) {
    if (null == dialog) {
      dialog = new MaterialDialog.Builder(context).title(R.string.create_playlist)
          .titleColor(context.getResources().getColor(R.color.dialog_title_color))
          .titleGravity(GravityEnum.CENTER)
          .positiveColor(context.getResources().getColor(R.color.white))
          .backgroundColor(context.getResources().getColor(R.color.dialog_primary_color))
          .inputType(InputType.TYPE_CLASS_TEXT)
          .input(context.getString(R.string.input_hint), "",
              new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                  // Only the empty string is rejected; a name made only of spaces is saved as
                  // given.
                  if (!TextUtils.isEmpty(input.toString())) {
                    YouTubePlaylist playlist = new YouTubePlaylist();
                    // The id is the current epoch time in milliseconds, converted to a string.
                    playlist.setId("" + System.currentTimeMillis());
                    playlist.setTitle(input.toString());
                    playlist.setIsFromUserCreated(true);
                    YoutubePlayListOperator.getInstance().insert(playlist);

                    ToastUtil.show(R.string.create_to_playlist_success);

                    UserBehaviorLogger.getInstance().logEvent("LJ_MM_NEWPLAYLIST");

                    EventBus.getDefault().post(new PlaylistChangeEvent());

                    // The counter is raised before the sync request is posted, so anything
                    // handling that request and reading SYNC_OP_VERSION sees the incremented
                    // value.
                    AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
                    EventBus.getDefault().post(new SyncRequestEvent());
                  }
                }
              })
          .negativeText(R.string.cancel)
          .negativeColor(context.getResources().getColor(R.color.white))
          .positiveColor(context.getResources().getColor(R.color.colorAccent))
          .positiveText(R.string.input_ok)
          .build();
      dialog.getInputEditText()
          .setHintTextColor(context.getResources().getColor(R.color.dialog_hint_color));
      dialog.getInputEditText().setTextColor(context.getResources().getColor(R.color.dialog_hint_color));

      // Marks the window as a system alert window, so it is not attached to the calling context's
      // activity window.
      dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
      // Clearing the static field here is what lets the dialog open again; without it, every later
      // call would find a non-null field and return.
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          CreatePlaylistDialog.dialog = null;
        }
      });
      dialog.show();
    }
  }
}
