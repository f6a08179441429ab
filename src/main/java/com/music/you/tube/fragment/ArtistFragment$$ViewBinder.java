/*
 * Wires the artist screen's views into an ArtistFragment. bind looks up each required view by id
 * in the source and casts it into the matching field. unbind nulls the same nine fields so the
 * fragment stops holding those views. ButterKnife's findRequiredView fails when an id is absent,
 * and the quoted field description appears in its message.
 */
package com.music.you.tube.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class ArtistFragment$$ViewBinder<T extends ArtistFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is found and then cast in two steps. The cast checks the view against the field's
   * declared type, so a layout view of a different type fails here at bind time rather than later.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_artist, "field 'head_artist'");
    target.head_artist = finder.castView(view, R.id.head_artist, "field 'head_artist'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view = finder.findRequiredView(source, R.id.artist_img, "field 'artist_img'");
    target.artist_img = finder.castView(view, R.id.artist_img, "field 'artist_img'");
    view = finder.findRequiredView(source, R.id.artist_name, "field 'artist_name'");
    target.artist_name = finder.castView(view, R.id.artist_name, "field 'artist_name'");
    // The id artist_mv_count fills the field mv_count; the description string names the field, not
    // the id.
    view = finder.findRequiredView(source, R.id.artist_mv_count, "field 'mv_count'");
    target.mv_count = finder.castView(view, R.id.artist_mv_count, "field 'mv_count'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager_artist, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager_artist, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.artist_progress_bar_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.artist_progress_bar_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.artist_text_retry, "field 'tvRetry'");
    target.tvRetry = finder.castView(view, R.id.artist_text_retry, "field 'tvRetry'");
  }

  /**
   * Must mirror bind field by field; a field missed here would keep its view after that view is
   * gone.
   */
  @Override public void unbind(T target) {
    target.head_artist = null;
    target.back = null;
    target.artist_img = null;
    target.artist_name = null;
    target.mv_count = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.pbLoading = null;
    target.tvRetry = null;
  }
}
