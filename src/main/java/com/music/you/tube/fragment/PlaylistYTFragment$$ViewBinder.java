/*
 * Connects the fragment's layout views to its fields by view id and later clears them. bind looks
 * up each required view through the Finder and assigns it to the matching field, casting it when
 * the field has a specific widget type. unbind nulls the same twelve fields, so the fragment keeps
 * no view references after its view is torn down.
 */
package com.music.you.tube.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.music.you.tube.irecyclerview.IRecyclerView;
import com.y.you.radio.freemusic.R;

public class PlaylistYTFragment$$ViewBinder<T extends PlaylistYTFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Uses a single local view for each lookup in turn. findRequiredView is given a description of
     * the target field, which names that field when the id is not found in source. Fields declared
     * as plain View are assigned without castView.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
        target.pbLoading = finder.castView(view, R.id.progress_bar_fragment_loading, "field 'pbLoading'");
        view = finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'tvRetry'");
        target.tvRetry = finder.castView(view, R.id.tv_fragment_text_retry, "field 'tvRetry'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_playlist_content, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.view_list_container, "field 'viewContainer'");
        // viewContainer is a plain View, so the found view is stored without a cast.
        target.viewContainer = view;
        view = finder.findRequiredView(source, R.id.iv_top_cover, "field 'ivTopCover'");
        target.ivTopCover = finder.castView(view, R.id.iv_top_cover, "field 'ivTopCover'");
        view = finder.findRequiredView(source, R.id.iv_top_play, "field 'playBtn'");
        target.playBtn = view;
        view = finder.findRequiredView(source, R.id.iv_top_shuffle_play, "field 'shuffleBtn'");
        target.shuffleBtn = view;
        view = finder.findRequiredView(source, R.id.ll_top_save, "field 'saveGroup'");
        target.saveGroup = view;
        view = finder.findRequiredView(source, R.id.ll_top_edit, "field 'editGroup'");
        target.editGroup = view;
        view = finder.findRequiredView(source, R.id.iv_top_save, "field 'saveBtn'");
        target.saveBtn = view;
        view = finder.findRequiredView(source, R.id.iv_top_edit, "field 'editBtn'");
        target.editBtn = view;
    }

    /**
     * Nulls exactly the fields that bind set, in the same order. Any field added to bind needs a
     * matching line here.
     */
    @Override public void unbind(T target) {
        target.pbLoading = null;
        target.tvRetry = null;
        target.toolbar = null;
        target.mRecyclerView = null;
        target.viewContainer = null;
        target.ivTopCover = null;
        target.playBtn = null;
        target.shuffleBtn = null;
        target.saveGroup = null;
        target.editGroup = null;
        target.saveBtn = null;
        target.editBtn = null;
    }
}
