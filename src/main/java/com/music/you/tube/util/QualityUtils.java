package com.music.you.tube.util;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Playback quality: the levels the player reports for the current video, their display labels,
 * and the picker shown under the quality button. The pick is stored as the preferred quality.
 */
public class QualityUtils {

    public interface QualityListener {
        void onQualitySelected(String quality, String label);
    }

    private static String[] qualities;

    public static String[] getQualities() {
        return qualities;
    }

    public static void setQualities(String[] levels) {
        qualities = levels;
    }

    /**
     * Display label of a YouTube player quality name; unknown names are shown as they are.
     */
    public static String pickQualityLabel(String quality) {
        if (quality == null) {
            return "";
        }
        switch (quality) {
            case "tiny":
                return "144p";
            case "small":
                return "240p";
            case "medium":
                return "360p";
            case "large":
                return "480p";
            case "hd720":
                return "720p";
            case "hd1080":
                return "1080p";
            case "hd1440":
                return "1440p";
            case "hd2160":
                return "2160p";
            case "highres":
                return "High";
            case "auto":
            case "default":
                return "Auto";
        }
        return quality;
    }

    public static void showQualityDialog(Activity activity, TextView anchor, final String[] levels,
                                         final QualityListener listener) {
        if (levels == null || levels.length == 0) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        for (int i = 0; i < levels.length; i++) {
            popupMenu.getMenu().add(0, i, i, pickQualityLabel(levels[i]));
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String quality = levels[item.getItemId()];
                AppPrefs.setQuality(quality);
                listener.onQualitySelected(quality, pickQualityLabel(quality));
                return true;
            }
        });
        popupMenu.show();
    }
}
