/*
 * Connects the views of an inflated layout to the fields of a MyMusicFragment through the
 * ButterKnife.Finder it is given. bind looks up each id with findRequiredView and casts the result
 * with castView wherever the field's type is narrower than View. unbind sets the same thirteen
 * fields back to null. The fields are package-private in MyMusicFragment, and this class lives in
 * the same package so it can assign them.
 */
package com.music.you.tube.fragment;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.y.you.radio.freemusic.R;

public class MyMusicFragment$$ViewBinder<T extends MyMusicFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: if an id is missing from source, findRequiredView raises an error
   * whose message uses the quoted field description. Binding stops at the first missing view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each lookup. castView then converts it to the field's declared
    // type; here that type is NestedScrollView.
    view = finder.findRequiredView(source, R.id.nest_scroll, "field 'nest_scroll'");
    target.nest_scroll = finder.castView(view, R.id.nest_scroll, "field 'nest_scroll'");
    view = finder.findRequiredView(source, R.id.block_more, "field 'block_more'");
    // block_more is declared as a plain View, so no cast is needed. The same holds for loginView,
    // userInfoView, loginBtn and divider.
    target.block_more = view;
    view = finder.findRequiredView(source, R.id.block_recyclerview, "field 'block_recyclerview'");
    target.block_recyclerview = finder.castView(view, R.id.block_recyclerview, "field 'block_recyclerview'");
    view = finder.findRequiredView(source, R.id.block_nodata, "field 'block_nodata'");
    target.block_nodata = finder.castView(view, R.id.block_nodata, "field 'block_nodata'");
    // The layout id and the field name differ here. The description string carries the field name,
    // loginView, so an error message points at the Java field rather than the id.
    view = finder.findRequiredView(source, R.id.rl_my_fragment_unLogin, "field 'loginView'");
    target.loginView = view;
    view = finder.findRequiredView(source, R.id.rl_my_fragment_Login, "field 'userInfoView'");
    target.userInfoView = view;
    view = finder.findRequiredView(source, R.id.ll_my_fragment_login_view, "field 'loginBtn'");
    target.loginBtn = view;
    view = finder.findRequiredView(source, R.id.iv_my_fragment_user_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_my_fragment_user_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_my_fragment_text_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_my_fragment_text_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_my_fragment_text_user_email, "field 'tvUserEmail'");
    target.tvUserEmail = finder.castView(view, R.id.tv_my_fragment_text_user_email, "field 'tvUserEmail'");
    view = finder.findRequiredView(source, R.id.block_recyclerview_playlist, "field 'block_recyclerview_playlist'");
    target.block_recyclerview_playlist = finder.castView(view, R.id.block_recyclerview_playlist, "field 'block_recyclerview_playlist'");
    view = finder.findRequiredView(source, R.id.import_playlist, "field 'import_playlist'");
    target.import_playlist = finder.castView(view, R.id.import_playlist, "field 'import_playlist'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  /**
   * Clears exactly the fields that bind assigned, so the target keeps no references into the old
   * view tree. Code that reads these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.nest_scroll = null;
    target.block_more = null;
    target.block_recyclerview = null;
    target.block_nodata = null;
    target.loginView = null;
    target.userInfoView = null;
    target.loginBtn = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvUserEmail = null;
    target.block_recyclerview_playlist = null;
    target.import_playlist = null;
    target.divider = null;
  }
}
