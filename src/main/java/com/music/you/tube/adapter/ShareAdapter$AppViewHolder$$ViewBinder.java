/*
 * Copies the icon and name views of a share-target row into a ShareAdapter.AppViewHolder, failing
 * with an error naming the field if either is missing or of the wrong type. unbind clears both
 * fields.
 */
package com.music.you.tube.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ShareAdapter$AppViewHolder$$ViewBinder<T extends ShareAdapter.AppViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_app_icon, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_app_icon, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_app_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_app_name, "field 'tvName'");
  }

  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvName = null;
  }
}
