/*
 * Lists share-target apps, each with an icon and a name, and reports a tapped row to a
 * ShareListener. The items are copied once in the constructor, and each bound row gets a click
 * handler that passes its app, view and position.
 */
package com.music.you.tube.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.music.you.tube.util.ShareHelper;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.AppViewHolder> {

    private ArrayList<ShareHelper.AppInfo> items = new ArrayList<>();
    private ShareListener listener;

    /**
     * Copies the given list, so a null list throws NullPointerException from addAll.
     */
    public ShareAdapter(List<ShareHelper.AppInfo> items) {
        this.items.addAll(items);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_share_appinfo, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        ShareHelper.AppInfo app = items.get(position);
        // A null entry is left unbound, so its holder keeps what it showed before.
        if (app != null) {
            holder.bindApp(app, position);
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_app_icon)
        ImageView ivCover;
        @Bind(R.id.tv_app_name)
        TextView tvName;

        View rootView;

        public AppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }

        public void bindApp(final ShareHelper.AppInfo appInfo, final int position) {

            ivCover.setImageDrawable(appInfo.getIcon());
            tvName.setText(appInfo.getAppName());

            // The adapter's listener is read when the click happens, so a listener set after
            // binding still receives taps. With no listener set, taps are ignored.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareItemClick(appInfo, rootView, position);
                    }
                }
            });

        }
    }

    /**
     * Receives the tapped app, the tapped row view and that row's position at bind time.
     */
    public interface ShareListener {
        void onShareItemClick(ShareHelper.AppInfo appInfo, View view, int position);
    }
}
