/*
 * Builds and shows a bottom sheet titled with the given text. Clicking a grid cell passes the
 * matching item from the caller's list to the listener, if one is set, and then closes the sheet.
 * Nothing is shown when the list is null or empty.
 */
package com.music.you.tube.util;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.music.you.tube.adapter.ArtistBottomDialogAdapter;
import com.y.you.radio.freemusic.R;

import java.util.List;

/**
 * Shows a one-off bottom sheet of items in a three-column grid. The adapter and views live only
 * as long as the sheet.
 */
public class BottomChooserDialog {

    public interface ItemSelectListener {
        void onItemSelected(Object item);
    }

    public static void show(Context context, String title, List<Object> items, ItemSelectListener listener) {

        if(items==null || items.size()<1)return;

        buildDialog(context, title, items, listener);
    }

    private static void buildDialog(Context context, String title, final List<Object> items, final ItemSelectListener listener) {

        // With both flags true, the sheet closes on an outside touch or a back press.
        final BottomSheetDialog dialog = BottomSheetFactory.createBottomSheet(context, R.layout.layout_share_bottom_chooser, true, true);

        final ArtistBottomDialogAdapter adapter = new ArtistBottomDialogAdapter(items);

        TextView titleView = (TextView) dialog.findViewById(R.id.bottom_dialog_title);
        titleView.setText(title);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.share_bottom_appinfos);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ArtistBottomDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object object, View view, int pos) {
                if (listener != null) {
                    // pos comes from the adapter built on this same list, so it is used directly
                    // as an index into items.
                    listener.onItemSelected(items.get(pos));
                }
                dialog.dismiss();
            }
        });

        // The window type is set before show(). TYPE_SYSTEM_ALERT windows need the overlay
        // permission on Android.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }
}
