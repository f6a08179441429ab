/*
 * ButterKnife binder for EditFragment: bind looks up each annotated view by id in source and
 * assigns it to the matching fragment field, and unbind clears those same six fields.
 * findRequiredView fails with the quoted field description when a view is missing, and castView
 * converts the view to the field's declared type.
 */
package com.music.you.tube.fragment;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class EditFragment$$ViewBinder<T extends EditFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.pbLoading = finder.castView(finder.findRequiredView(source, R.id.progress_bar_fragment_loading, "field 'pbLoading'"), R.id.progress_bar_fragment_loading, "field 'pbLoading'");
    target.noData = finder.castView(finder.findRequiredView(source, R.id.tv_fragment_text_retry, "field 'noData'"), R.id.tv_fragment_text_retry, "field 'noData'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_playlist_content, "field 'mRecyclerView'"), R.id.recycler_playlist_content, "field 'mRecyclerView'");
    // btnSave and btnUndo are declared as plain View, so they skip castView and only get click
    // listeners.
    target.btnSave = finder.findRequiredView(source, R.id.btn_save_edit, "field 'btnSave'");
    target.btnUndo = finder.findRequiredView(source, R.id.btn_undo_edit, "field 'btnUndo'");
  }

  @Override
  public void unbind(T target) {
    target.pbLoading = null;
    target.noData = null;
    target.toolbar = null;
    target.mRecyclerView = null;
    target.btnSave = null;
    target.btnUndo = null;
  }
}
