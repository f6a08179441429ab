/*
 * Shows a bottom-sheet chooser of installed apps that accept a plain-text ACTION_SEND, then sends
 * a ShareInfo (title, content, link, image URL) to the app the user picks; also shows a small
 * overflow popup menu. shareApp and shareSong build the ShareInfo, and showShareChooser queries
 * the targets and fills a three-column grid. The grid's click listener routes by package name: one
 * package goes through the Facebook SDK dialog, two others can attach an image saved from an
 * ImageView, and every other app gets an explicit text intent. initShareDialog must have run with
 * an Activity before the Facebook route is used. The recycler view and adapter are static and are
 * replaced each time a chooser opens.
 */
package com.music.you.tube.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.music.you.tube.YTApplication;
import com.music.you.tube.adapter.ShareAdapter;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.y.you.radio.freemusic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

  /**
   * Created by initShareDialog and read only by shareFacebook.
   */
  static ShareDialog facebookShareDialog;
  private static RecyclerView shareRecyclerView;
  private static ShareAdapter shareAdapter;

  /**
   * Renders the drawable at its intrinsic size. A non-opaque drawable gets ARGB_8888 to keep
   * transparency, while an opaque one gets RGB_565, which uses 2 bytes per pixel instead of 4.
   */
  private static Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight(),
        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
            : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must be set before draw, because a drawable paints into its current bounds.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Writes the image view's current drawable to a new timestamp-named file in the public Downloads
   * directory and returns a file Uri. Returns null when the view has no drawable or when writing
   * throws IOException.
   */
  private static Uri saveImageToUri(ImageView imageView) {
    Drawable drawable = imageView.getDrawable();
    if (null != drawable) {
      Bitmap bitmap = drawableToBitmap(drawable);
      try {
        File file = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS),
            "share_image_" + System.currentTimeMillis() + ".jpg");
        // Creates the Downloads directory if it is missing. The result is not checked, so a
        // failure surfaces as an IOException when the stream is opened.
        file.getParentFile().mkdirs();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        fileOutputStream.close();
        return Uri.fromFile(file);
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * Lists every activity that answers a plain-text ACTION_SEND. Both the package and the activity
   * class name are kept so a later share can target that exact activity.
   */
  private static List<AppInfo> getShareTargets() {
    PackageManager pm = YTApplication.getInstance().getPackageManager();
    Intent intent = new Intent(Intent.ACTION_SEND, null);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setType("text/plain"); //思路：找到发消息的入口，纯文本
    List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
    List<AppInfo> appInfos = new ArrayList<AppInfo>();
    if (null != resolveInfo) {
      for (ResolveInfo ri : resolveInfo) {
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName(ri.activityInfo.packageName);
        appInfo.setAppName(ri.loadLabel(pm).toString());
        appInfo.setIcon(ri.loadIcon(pm));
        appInfo.setLaunchClassName(ri.activityInfo.name);
        appInfos.add(appInfo);

        Logger.info(appInfo.toString());
      }
    }
    return appInfos;
  }

  /**
   * Must be called with the Activity that will host the Facebook share dialog before shareFacebook
   * can run.
   */
  public static void initShareDialog(Activity activity) {
    facebookShareDialog = new ShareDialog(activity);
  }

  /**
   * The link points at the store listing for this app's own package. No ImageView is passed, so
   * the image-attaching routes fall back to text only.
   */
  public static void shareApp(Context context) {
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.setTitle("Here\u2019s an app for you... ");
    shareInfo.setContent(
        "Here\u2019s an app for you... " + context.getString(R.string.app_name));
    shareInfo.setContentUrl(
        "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    shareInfo.setImageUrl("");
    showShareChooser(context, shareInfo, null);
  }

  /**
   * Each click routes by the chosen app's package name and then dismisses the chooser, whether or
   * not a share actually started.
   */
  private static void setupShareGrid(final Context context,
      final Dialog dialog,
      List<AppInfo> appInfos,
      final ShareInfo info,
      final ImageView imageView) {
    shareAdapter = new ShareAdapter(appInfos);
    shareRecyclerView = (RecyclerView) dialog.findViewById(R.id.share_bottom_appinfos);
    // Three icons per row.
    shareRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    shareRecyclerView.setAdapter(shareAdapter);

    shareAdapter.setListener(new ShareAdapter.ShareListener() {
      @Override public void onShareItemClick(final AppInfo appInfo, View view, int position) {
        if ("com.facebook.katana".equals(appInfo.getPackageName())) {
          shareFacebook(info);
        } else if ("com.twitter.android".equals(appInfo.getPackageName())) {
          shareToTwitter(context, info, appInfo, imageView);
        } else if ("com.google.android.apps.plus".equals(appInfo.getPackageName())) {
          shareToGooglePlus(context, info, appInfo, imageView);
        } else {
          sendShareIntent(context, info, appInfo);
        }
        dialog.dismiss();
      }
    });
  }

  /**
   * Shows a popup list below the anchor, right-aligned to it. Rows 0 to 2 call the matching
   * listener method, and a click on any row then dismisses the popup.
   */
  public static void showMoreMenu(final Context context,
      View anchor,
      boolean isDeleteMenu,
      final MoreMenuListener listener) {
    String[] menuText;
    if (isDeleteMenu) {
      menuText = context.getResources().getStringArray(R.array.more_menu_delete_text);
    } else {
      menuText = context.getResources().getStringArray(R.array.more_menu_text);
    }

    View moreMenuPopup =
        LayoutInflater.from(context).inflate(R.layout.menu_popup_layout, null);
    // Measuring with UNSPECIFIED specs gives the popup's natural width before it is shown, which
    // the x offset at showAsDropDown needs.
    int w = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    int h = View.MeasureSpec.makeMeasureSpec(0,
        View.MeasureSpec.UNSPECIFIED);
    moreMenuPopup.measure(w, h);
    final PopupWindow popupWindow =
        new PopupWindow(moreMenuPopup, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true);
    ListView lvMenuInfo = (ListView) moreMenuPopup.findViewById(R.id.lv_popup_menu);
    lvMenuInfo.setVerticalScrollBarEnabled(false);
    ArrayAdapter adapter = new ArrayAdapter<>(
        context,
        R.layout.menu_popup_layout_item,
        R.id.tv_menu_popup_info, menuText);
    lvMenuInfo.setAdapter(adapter);
    lvMenuInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row past index 2, or any row when the listener is null, only dismisses the popup.
        if (position == 0) {
          if (listener != null) {
            listener.onFirstOption();
          }
        } else if (position == 1) {
          if (listener != null) {
            listener.onSecondOption();
          }
        } else if (position == 2) {
          if (listener != null) {
            listener.onThirdOption();
          }
        }

        popupWindow.dismiss();
      }
    });

    // A background drawable together with outside-touchable lets a tap outside the popup close it.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    // The x offset is the anchor width minus the popup width: a 100 px anchor and a 300 px popup
    // give -200, so both right edges line up.
    popupWindow.showAsDropDown(anchor, anchor.getWidth() - moreMenuPopup.getMeasuredWidth(), 0);
  }

  /**
   * Builds a share link whose query carries the thumbnail, app id, package, video id, a tag and
   * the title. It then opens the chooser with the thumbnail view for the image-capable targets.
   */
  public static void shareSong(Context context, YouTubeVideo video, ImageView imageView) {
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.setTitle("Here\u2019s a song for you... ");
    shareInfo.setContent("Here\u2019s a song for you... " + video.getTitle());

    StringBuilder shareLinkBuilder = new StringBuilder();
    shareLinkBuilder.append("http://share.example:9999/share");
    // The thumbnail URL is appended without encoding, while the title further down is URL-encoded.
    shareLinkBuilder.append("?img=").append(video.getThumbnailURL());
    shareLinkBuilder.append("&fb=").append(context.getString(R.string.facebook_app_id));
    shareLinkBuilder.append("&pkg=").append(context.getPackageName());
    shareLinkBuilder.append("&m=").append(video.getId());
    // Spaces are stripped from the tag; an app name "My Radio" yields "MyRadioShare".
    shareLinkBuilder.append("&t=").append((context.getString(R.string.app_name) + " Share").replace(" ", ""));
    // The single-argument encode uses the platform default charset. The same encoded title is sent
    // as both ot and od.
    shareLinkBuilder.append("&ot=").append(URLEncoder.encode(video.getTitle()));
    shareLinkBuilder.append("&od=").append(URLEncoder.encode(video.getTitle()));
    shareLinkBuilder.append("&android_url=").append(context.getString(R.string.facebook_schema));

    shareInfo.setContentUrl(shareLinkBuilder.toString());
    shareInfo.setImageUrl(video.getThumbnailURL());
    Logger.info("share info " + shareInfo.toString());
    showShareChooser(context, shareInfo, imageView);
  }

  /**
   * Targets are queried again on every call, so newly installed apps appear. The sheet is shown as
   * a system alert window, as in CreatePlaylistDialog.
   */
  private static void showShareChooser(final Context context,
      final ShareInfo shareInfo,
      final ImageView imageView) {
    final BottomSheetDialog shareDialog =
        BottomSheetFactory.createBottomSheet(context, R.layout.layout_share_bottom_chooser, true,
            true);
    setupShareGrid(context, shareDialog, getShareTargets(), shareInfo, imageView);
    shareDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    shareDialog.show();
  }

  /**
   * The explicit component sends the intent straight to the chosen activity with no system
   * chooser. The text is the content and the link on two lines.
   */
  private static void sendShareIntent(Context context, ShareInfo shareInfo, AppInfo appInfo) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContent() + "\n" + shareInfo.getContentUrl());
    intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
    intent.setType("text/plain");
    intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getLaunchClassName()));
    context.startActivity(intent);
  }

  /**
   * Does nothing when the SDK cannot show link content. Otherwise it sets only the non-empty
   * fields, adds a hashtag built from a string resource with a leading '#', and lets the dialog
   * choose its mode.
   */
  private static void shareFacebook(ShareInfo shareInfo) {
    if (ShareDialog.canShow(ShareLinkContent.class)) {
      ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
      if (!TextUtils.isEmpty(shareInfo.title)) {
        contentBuilder.setContentTitle(shareInfo.title);
      }

      if (!TextUtils.isEmpty(shareInfo.content)) {
        contentBuilder.setContentDescription(shareInfo.content);
      }

      if (!TextUtils.isEmpty(shareInfo.contentUrl)) {
        contentBuilder.setContentUrl(Uri.parse(shareInfo.contentUrl));
      }
      if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
        contentBuilder.setImageUrl(Uri.parse(shareInfo.getImageUrl()));
      }

      ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(
          "#" + YTApplication.getInstance().getString(R.string.facebook_hashtag)).build();

      contentBuilder.setShareHashtag(shareHashtag);

      ShareLinkContent linkContent = contentBuilder.build();
      facebookShareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }
  }

  /**
   * When the image is saved, an image share is started for that package. A text share to the
   * chosen activity then starts in every case, so two activities can be launched. For a context
   * that is not an Activity, the cast throws; the catch logs it, and the text share is skipped as
   * well.
   */
  private static void shareToGooglePlus(Context context,
      ShareInfo shareInfo,
      AppInfo appInfo,
      ImageView imageView) {
    try {
      if (null != imageView) {
        Uri uri = saveImageToUri(imageView);
        if (null != uri) {
          Logger.info(uri.toString());
          Intent shareIntent = ShareCompat.IntentBuilder.from(((Activity) context))
              .setText(shareInfo.getContent() + "\n" + shareInfo.getContentUrl())
              .setType("image/jpeg")
              .setStream(uri)
              .getIntent()
              .setPackage("com.google.android.apps.plus");

          context.startActivity(shareIntent);
        }
      }

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContent() + "\n" + shareInfo.getContentUrl());
      intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
      intent.setComponent(
          new ComponentName(appInfo.getPackageName(), appInfo.getLaunchClassName()));
      context.startActivity(intent);
    } catch (Exception e) {
      Logger.error(e.getMessage());
    }
  }

  private static void shareToTwitter(Context context,
      ShareInfo shareInfo,
      AppInfo appInfo,
      ImageView imageView) {
    // Always carries text and subject. A saved image is added as EXTRA_STREAM with a wildcard
    // type; otherwise the type stays text/plain.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getContent() + "\n" + shareInfo.getContentUrl());
    intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
    if (null != imageView) {
      Uri uri = saveImageToUri(imageView);
      if (null != uri) {
        Logger.info(uri.toString());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
      } else {
        Logger.error("uri null");
        intent.setType("text/plain");
      }
    } else {
      intent.setType("text/plain");
    }
    intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getLaunchClassName()));
    context.startActivity(intent);
  }

  /**
   * Holds what is shared. An empty or null imageUrl means no image URL is given to the Facebook
   * route.
   */
  public static class ShareInfo {
    private String title;
    private String content;
    private String contentUrl;
    private String imageUrl;
    private Uri imageUri;

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public String getContent() {
      return content;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(String imgUrl) {
      this.imageUrl = imgUrl;
    }

    public String getContentUrl() {
      return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
      this.contentUrl = contentUrl;
    }

    @Override public String toString() {
      final StringBuilder sb = new StringBuilder("ShareInfo{");
      sb.append("title='").append(title).append('\'');
      sb.append(", content='").append(content).append('\'');
      sb.append(", imgUrl='").append(imageUrl).append('\'');
      sb.append(", imgUri=").append(imageUri);
      sb.append(", contentUrl=").append(contentUrl);
      sb.append('}');
      return sb.toString();
    }
  }

  /**
   * One share target; packageName and launchClassName together form the explicit component used
   * when sharing.
   */
  public static class AppInfo {
    private String packageName;
    private String appName;
    private Drawable icon;
    private String launchClassName;

    public String getPackageName() {
      return packageName;
    }

    public void setIcon(Drawable icon) {
      this.icon = icon;
    }

    public void setPackageName(String packageName) {
      this.packageName = packageName;
    }

    public String getAppName() {
      return appName;
    }

    public void setAppName(String appName) {
      this.appName = appName;
    }

    public Drawable getIcon() {
      return icon;
    }

    public void setLaunchClassName(String launchClassName) {
      this.launchClassName = launchClassName;
    }

    public String getLaunchClassName() {
      return launchClassName;
    }

    @Override public String toString() {
      final StringBuilder sb = new StringBuilder("AppInfo{");
      sb.append("packageName='").append(packageName).append('\'');
      sb.append(", appName='").append(appName).append('\'');
      sb.append(", drawable=").append(icon);
      sb.append(", launchClassName='").append(launchClassName).append('\'');
      sb.append('}');
      return sb.toString();
    }
  }

  /**
   * Callbacks for rows 0, 1 and 2 of the popup built by showMoreMenu.
   */
  public interface MoreMenuListener {
    void onFirstOption();

    void onSecondOption();

    void onThirdOption();
  }
}
