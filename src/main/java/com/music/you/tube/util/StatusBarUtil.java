/*
 * Makes the status bar translucent with a transparent tint on KitKat and later. On Lollipop and
 * later it also colours the navigation bar. A null activity or an older release leaves the window
 * unchanged.
 */
package com.music.you.tube.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.y.you.radio.freemusic.R;

public class StatusBarUtil {
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void applyTranslucentStatusBar(Activity activity) {
    if (null != activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      Window window = activity.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // The tint manager draws a view behind the translucent bar; a transparent tint lets the
      // content colour show through.
      SystemBarTintManager statusBarTint = new SystemBarTintManager(activity);
      statusBarTint.setStatusBarTintEnabled(true);
      statusBarTint.setStatusBarTintResource(R.color.transparent);
      // Fitting system windows pads the content so it does not slide under the now translucent
      // status bar.
      window.getDecorView().setFitsSystemWindows(true);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.setNavigationBarColor(activity.getResources().getColor(R.color.navigationbar_color));
        // This flag lets the window draw the system bar backgrounds, which the navigation bar
        // colour needs in order to show.
        activity.getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      }
    }
  }
}
