/*
 * Inflates the playback control layout into itself and caches its child views so callers can reach
 * the title, transport buttons, seek bar, duration and quality labels, progress bar and go-to-app
 * label through getters. bindViews must run before the getters return anything but null; each call
 * drops the previous children and rebinds every field to the newly inflated views. The setters
 * only replace a cached reference and leave the view tree untouched, so the next bindViews
 * overwrites whatever they stored.
 */
package com.music.you.tube.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.y.you.radio.freemusic.R;

public class FloatControlView extends FrameLayout {
    FrameLayout controls;
    ImageView btnBack;
    TextView title;
    ImageView btnRandom;
    ImageView btnSkipPrevious;
    ImageView btnPlayPause;
    ImageView btnSkipNext;
    ImageView btnQueueMode;
    TextView currentDuration;
    SeekBar seekBar;
    TextView totalDuration;
    TextView quality;
    ImageView fullScreenBtn;
    TextView btnGoApp;
    ProgressBar progressBar;
    View controlLayout;
    /**
     * Kept so bindViews can build its inflater after construction.
     */
    private Context context;

    /**
     * Inflating with attachToRoot true returns the root that was passed in, so this holds this
     * view itself rather than the layout's top view.
     */
    View rootView;

    public void bindViews(){
        // Clearing first keeps repeated calls from stacking a second copy of the layout, in which
        // findViewById would keep finding the older views first.
        removeAllViews();
        rootView=  LayoutInflater.from(context).inflate(R.layout.layout_play_control,this,true);
        // Kept as a plain View, so callers reach it through getControl_layout without a cast.
        controlLayout=  findViewById(R.id.control_layout);
        controls= (FrameLayout) findViewById(R.id.view_player_controls);
        btnBack= (ImageView) findViewById(R.id.view_player_control_btn_back);
        title= (TextView) findViewById(R.id.view_player_title);
        btnRandom= (ImageView) findViewById(R.id.view_player_control_btn_random);
        btnSkipPrevious= (ImageView) findViewById(R.id.view_player_control_btn_skip_previous);
        btnPlayPause= (ImageView) findViewById(R.id.view_player_control_btn_play_pause);
        btnSkipNext= (ImageView) findViewById(R.id.view_player_control_btn_skip_next);
        btnQueueMode= (ImageView) findViewById(R.id.view_player_control_btn_queue_mode);
        currentDuration= (TextView) findViewById(R.id.view_player_control_current_duration);
        seekBar= (SeekBar) findViewById(R.id.view_player_control_seek_bar);
        totalDuration= (TextView) findViewById(R.id.view_player_control_total_duration);
        quality= (TextView) findViewById(R.id.view_player_control_quality);
        fullScreenBtn= (ImageView) findViewById(R.id.view_player_control_full_screen);
        progressBar= (ProgressBar) findViewById(R.id.view_player_control_progress);
        btnGoApp= (TextView) findViewById(R.id.view_player_control_btn_go_app);
        // The label text is built from a format string with the app name passed as its argument,
        // once per bind.
        btnGoApp.setText(String.format(btnGoApp.getResources().getString(R.string.play_control_text_goto_app), btnGoApp.getResources().getString(R.string.app_name)));

    }

    /**
     * Each getter returns whatever bindViews or the matching setter stored last, and null if
     * neither has run.
     */
    public ImageView getControl_btn_back() {
        return btnBack;
    }

    public ImageView getControl_btn_play_pause() {
        return btnPlayPause;
    }

    public ImageView getControl_btn_queue_mode() {
        return btnQueueMode;
    }

    public ImageView getControl_btn_random() {
        return btnRandom;
    }

    public ImageView getControl_btn_skip_next() {
        return btnSkipNext;
    }

    public ImageView getControl_btn_skip_previous() {
        return btnSkipPrevious;
    }

    public TextView getControl_current_duration() {
        return currentDuration;
    }

    public ImageView getControl_full_screen() {
        return fullScreenBtn;
    }

    public TextView getControl_go_app() {
        return btnGoApp;
    }

    public View getControl_layout() {
        return controlLayout;
    }

    public TextView getControl_quality() {
        return quality;
    }

    public SeekBar getControl_seek_bar() {
        return seekBar;
    }

    public TextView getControl_total_duration() {
        return totalDuration;
    }

    public FrameLayout getControls() {
        return controls;
    }

    public TextView getTitle() {
        return title;
    }

    public ProgressBar getView_player_control_progress() {
        return progressBar;
    }

    /**
     * Setting a reference here does not add, remove or rewire any view; it only changes what the
     * matching getter returns until the next bindViews.
     */
    public void setControl_btn_back(ImageView control_btn_back) {
        this.btnBack = control_btn_back;
    }

    public void setControl_btn_play_pause(ImageView control_btn_play_pause) {
        this.btnPlayPause = control_btn_play_pause;
    }

    public void setControl_btn_queue_mode(ImageView control_btn_queue_mode) {
        this.btnQueueMode = control_btn_queue_mode;
    }

    public void setControl_btn_random(ImageView control_btn_random) {
        this.btnRandom = control_btn_random;
    }

    public void setControl_btn_skip_next(ImageView control_btn_skip_next) {
        this.btnSkipNext = control_btn_skip_next;
    }

    public void setControl_btn_skip_previous(ImageView control_btn_skip_previous) {
        this.btnSkipPrevious = control_btn_skip_previous;
    }

    public void setControl_current_duration(TextView control_current_duration) {
        this.currentDuration = control_current_duration;
    }

    public void setControl_full_screen(ImageView control_full_screen) {
        this.fullScreenBtn = control_full_screen;
    }

    public void setControl_go_app(TextView control_go_app) {
        this.btnGoApp = control_go_app;
    }

    public void setControl_layout(View control_layout) {
        this.controlLayout = control_layout;
    }

    public void setControl_quality(TextView control_quality) {
        this.quality = control_quality;
    }

    public void setControl_seek_bar(SeekBar control_seek_bar) {
        this.seekBar = control_seek_bar;
    }

    public void setControl_total_duration(TextView control_total_duration) {
        this.totalDuration = control_total_duration;
    }

    public void setControls(FrameLayout controls) {
        this.controls = controls;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public void setView_player_control_progress(ProgressBar view_player_control_progress) {
        this.progressBar = view_player_control_progress;
    }

    /**
     * Only the context is stored here; nothing is inflated until bindViews runs.
     */
    protected FloatControlView(Context context) {
        super(context);
        this.context = context;
    }
}
