/*
 * Shows the user's saved playlists in a RecyclerView, one row per playlist, with a single view
 * type. setPlaylists replaces the whole list. Each row loads its cover, title and video count.
 * Tapping a row posts a PlaylistHolder event. The delete icon opens a confirm dialog, and
 * confirming calls removePlaylist. Everything else hears of those changes through EventBus events,
 * not through callbacks.
 */
package com.music.you.tube.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.CropSquareTransformation;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.SyncRequestEvent;
import com.music.you.tube.event.PlaylistHolder;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NumberFormatter;
import com.y.you.radio.freemusic.R;
import com.music.you.tube.analytics.UserBehaviorLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserMusicAdapter extends RecyclerView.Adapter {
    /**
     * The list owns its own copy. setPlaylists copies the caller's entries into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<YouTubePlaylist> playlists;
    /**
     * Stored and logged at construction. Nothing else in this adapter reads it.
     */
    private String source;
    public UserMusicAdapter(String source) {
        playlists = new ArrayList<>();
        this.source = source;

        Logger.error("youtube source" + source);
    }

    /**
     * Every row uses the same layout. viewType is not read. The item is inflated with attachToRoot
     * false, because RecyclerView attaches it itself.
     */
    public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_item_user_music_playlist, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * A null entry is skipped. Its holder then keeps whatever values it showed from an earlier
     * bind.
     */
    public void bindChannelViewHolder(ChannelViewHolder holder, int position) {
        final YouTubePlaylist playlist = playlists.get(position);
        if (playlist != null) {
            holder.bindPlaylist(playlist, position);
        }
    }

    /**
     * Clears the list and then adds the new one, so passing the adapter's own list would empty it.
     * A null list makes addAll throw. The whole list is redrawn, with no per-item animation.
     */
    public void setPlaylists(List<YouTubePlaylist> list) {
        playlists.clear();
        playlists.addAll(list);
        notifyDataSetChanged();
    }


    /*remove a playlist*/
    private void removePlaylist(YouTubePlaylist playlist) {
        // The sync counter is bumped and SyncRequestEvent is posted before the branch, so both
        // user-created and other playlists count as a sync change.
        AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
        EventBus.getDefault().post(new SyncRequestEvent());
        // A user-created playlist is deleted from the local store along with its video links, and
        // then PlaylistChangeEvent is posted. Any other playlist is not deleted here. Instead a
        // PlaylistSelection with false is posted for a SubPlaylist built from it.
        if (playlist.getIsFromUserCreated()) {
            YoutubePlayListOperator.getInstance().delete(playlist);
            PlayListVideoOperator.getInstance().deleteByPlaylistId(playlist.getId());
            EventBus.getDefault().post(new PlaylistChangeEvent());

        } else {
            // The SubPlaylist is built from the title, thumbnail URL, id and video count. The
            // false flag in the PlaylistSelection marks it as deselected.
            SubPlaylist subPlaylist = new SubPlaylist(playlist.getTitle(),playlist.getThumbnailURL(),playlist.getId(),playlist.getNumberOfVideos());
            EventBus.getDefault().post(new PlaylistSelection(subPlaylist, false));
        }
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is safe only because onCreateViewHolder always returns a ChannelViewHolder.
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    /**
     * This is an inner class, not a static one, so it can call removePlaylist on the owning
     * adapter. The ViewBinder above fills its annotated fields.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_channel_playlist_cover)
        ImageView ivCover;
        @Bind(R.id.tv_channel_playlist_title)
        TextView tvTitle;
        @Bind(R.id.tv_channel_playlist_desc)
        TextView tvDesc;
        @Bind(R.id.tv_radio_playlist_num)
        TextView tvNum;

        @Bind(R.id.block_playlist_delete_icon)
        ImageView ivDelete;

        /**
         * Kept so that bindPlaylist can reach the Context and set the click listener on the whole
         * row.
         */
        View rootView;

        public ChannelViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            // Must run in the constructor, before bindPlaylist, or every annotated field is still
            // null.
            ButterKnife.bind(this, rootView);
        }

        public void bindPlaylist(final YouTubePlaylist playlist, final int position) {
            // The cover is cropped square and cached on disk in all forms. The placeholder shows
            // while it loads, or when the URL fails.
            com.bumptech.glide.Glide.with(rootView.getContext())
                    .load(playlist.getThumbnailURL())
                    .placeholder(R.mipmap.default_cover_image)
                    .crossFade()
                    .bitmapTransform(new CropSquareTransformation(rootView.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCover);
            tvTitle.setText(playlist.getTitle());
            // The desc view is given the title too, not a separate description.
            tvDesc.setText(playlist.getTitle());
            String num = "";
            // The count is capped in the text. If roundCount gives 10 or more, a plus is added, so
            // a result of 12 shows "12+". A result of 7 shows "7".
            if (NumberFormatter.roundCount(playlist.getNumberOfVideos()) >= 10) {
                num = NumberFormatter.roundCount(playlist.getNumberOfVideos()) + "+";
            } else {
                num = "" + NumberFormatter.roundCount(playlist.getNumberOfVideos());
            }
            tvNum.setText(num);
            // A new listener is set on every bind, replacing the one from the recycled row. The
            // final playlist captured here is the one at this bind's position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL", "MM_PLAYLIST");
                    EventBus.getDefault().post(new PlaylistHolder(playlist));
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The dialog's colors come from the app's dialog color resources. Nothing is
                    // deleted unless the positive button is pressed. Cancel only closes the
                    // dialog.
                    new MaterialDialog.Builder(v.getContext())
                            .title(R.string.delete_playlilst_title)
                            .backgroundColor(v.getContext().getResources().getColor(R.color.dialog_primary_color))
                            .titleColor(v.getContext().getResources().getColor(R.color.dialog_title_color))
                            .contentColor(v.getContext().getResources().getColor(R.color.dialog_item_color))
                            .positiveText(R.string.delete_playlilst_delete).onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Runs on the adapter, not on the holder. The list is not changed
                            // here, so the row stays until some other code calls setPlaylists
                            // again.
                            removePlaylist(playlist);
                        }

                    }).negativeText(R.string.cancel).show();
                }
            });
        }

    }
}
