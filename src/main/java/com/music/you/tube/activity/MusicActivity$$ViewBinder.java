/*
 * Binds the eight @Bind fields of MusicActivity to views found by id, and clears them again later.
 * ButterKnife passes bind a finder and a source, and each id is looked up and cast to the field's
 * declared type. unbind nulls the same fields, so the activity may use those views only between
 * the two calls.
 */
package com.music.you.tube.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.music.you.tube.irecyclerview.IRecyclerView;
import com.y.you.radio.freemusic.R;

public class MusicActivity$$ViewBinder<T extends MusicActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each pair looks up a view under source and casts it to the field's type. findRequiredView
	 * fails on a missing id rather than leaving the field null, so every listed id must be in the
	 * bound layout.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.play_progress, "field 'play_progress'");
		target.play_progress = finder.castView(view, R.id.play_progress, "field 'play_progress'");
		view = finder.findRequiredView(source, R.id.playing_title, "field 'playing_title'");
		target.playing_title = finder.castView(view, R.id.playing_title, "field 'playing_title'");
		view = finder.findRequiredView(source, R.id.playing_author, "field 'playing_author'");
		target.playing_author = finder.castView(view, R.id.playing_author, "field 'playing_author'");
		// The playing_list id fills the field videosFoundListView, so the message string names the
		// field, not the id.
		view = finder.findRequiredView(source, R.id.playing_list, "field 'videosFoundListView'");
		target.videosFoundListView = finder.castView(view, R.id.playing_list, "field 'videosFoundListView'");
		view = finder.findRequiredView(source, R.id.playing_favorite, "field 'playing_favorite'");
		target.playing_favorite = finder.castView(view, R.id.playing_favorite, "field 'playing_favorite'");
		view = finder.findRequiredView(source, R.id.add_toPLayList, "field 'add_toPLayList'");
		target.add_toPLayList = finder.castView(view, R.id.add_toPLayList, "field 'add_toPLayList'");
		view = finder.findRequiredView(source, R.id.artist, "field 'artist'");
		target.artist = finder.castView(view, R.id.artist, "field 'artist'");
		view = finder.findRequiredView(source, R.id.playing_msg_line1, "field 'playing_msg_line1'");
		target.playing_msg_line1 = finder.castView(view, R.id.playing_msg_line1, "field 'playing_msg_line1'");
	}

	/**
	 * Clears the same eight fields that bind set, dropping the activity's references to its views.
	 */
	@Override
	public void unbind(T target) {
		target.play_progress = null;
		target.playing_title = null;
		target.playing_author = null;
		target.videosFoundListView = null;
		target.playing_favorite = null;
		target.add_toPLayList = null;
		target.artist = null;
		target.playing_msg_line1 = null;
	}
}
