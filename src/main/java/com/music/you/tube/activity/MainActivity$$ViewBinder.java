/*
 * Connects MainActivity's annotated view fields to the inflated layout. bind looks up each id
 * through the Finder and casts the view to the field's type; mPlayingLayout is kept as a plain
 * View. unbind clears the same nine fields, so the activity holds none of these views afterwards.
 */
package com.music.you.tube.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The quoted text names the
    // field in that error, so it only affects the message, not the lookup.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.layout_playing_music_content, "field 'mPlayingLayout'");
    // No cast here because mPlayingLayout is declared as View, so any view with this id is
    // accepted.
    target.mPlayingLayout = view;
    view = finder.findRequiredView(source, R.id.app_name_first, "field 'app_name_first'");
    target.app_name_first = finder.castView(view, R.id.app_name_first, "field 'app_name_first'");
    view = finder.findRequiredView(source, R.id.app_name_second, "field 'app_name_second'");
    target.app_name_second = finder.castView(view, R.id.app_name_second, "field 'app_name_second'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.navigation_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.searchbox, "field 'search'");
    target.search = finder.castView(view, R.id.searchbox, "field 'search'");
  }

  /**
   * Must null exactly the fields that bind sets; a field added to bind but not here would keep its
   * view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mPlayingLayout = null;
    target.app_name_first = null;
    target.app_name_second = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.search = null;
  }
}
