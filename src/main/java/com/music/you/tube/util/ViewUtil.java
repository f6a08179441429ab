package com.music.you.tube.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text styles shared by the screens: the two-part app title, the drawer menu entries, the
 * "shuffle play" label of the list rows, and single-line titles.
 */
public class ViewUtil {

    public static void styleFirstTitle(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }

    public static void styleSecondTitle(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static void styleMenuText(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static void applyTextStyle(TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
    }

    /**
     * One line that scrolls when it does not fit; scrolling runs while the view is selected.
     */
    public static void startMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    public static void setSingleLine(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
