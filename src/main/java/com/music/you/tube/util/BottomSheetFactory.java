/*
 * Creates a BottomSheetDialog with the given cancel behaviour and layout. The content view is set
 * last, so callers can look up its views as soon as this returns.
 */
package com.music.you.tube.util;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class BottomSheetFactory {

    public static BottomSheetDialog createBottomSheet(Context context, int layout, boolean canceledOnTouchOutside, boolean cancelable) {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        sheetDialog.setCancelable(cancelable);
        sheetDialog.setContentView(layout);
        return sheetDialog;
    }
}
