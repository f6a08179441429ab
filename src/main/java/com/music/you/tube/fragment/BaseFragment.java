/*
 * Base for fragments that react to EventBus events. It registers itself in onCreate and
 * unregisters in onDestroy, and each subscriber method only forwards its event to a protected hook
 * whose default does nothing, so a subclass overrides just the hooks it needs. When the view is
 * created, it binds views with ButterKnife and then runs the subclass's initViews and initData in
 * that order. It also keeps the attached activity, a Handler made in onCreate and an optional tag
 * string.
 */
package com.music.you.tube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.MainThreadEvent;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.callback.event.PlaylistWrapper;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.refresh.RefreshDataEvent;
import com.music.you.tube.model.playlist.PlaylistHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    public Activity activity;
    /**
     * Created with no looper argument, so it binds to the looper of the thread running onCreate,
     * which for a fragment is the main thread; tasks posted to it run there.
     */
    protected Handler handler;
    private boolean attached = false;
    private boolean viewCreated;
    private String tag;

    protected abstract void initViews();

    protected abstract void initData();

    protected void handlePlaying(PlayVideoEvent event) {
    }

    protected void handleRadioClick(PlaylistWrapper playlistWrapper) {
    }

    protected void handlePlayListChange(PlaylistChangeEvent event) {
    }

    protected void handleFavorite(FavoriteVideo event) {
    }

    protected void handleEditUserVideo(PlaylistHolder playlist) {
    }

    protected void handleRefresh(RefreshDataEvent event) {

    }

    protected void handleRadioLike(RadioLikeEvent event) {
    }

    public void setFragmentTag(String tag) {
        this.tag = tag;
    }

    public String getFragmentTag() {
        return tag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.attached = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // EventBus rejects registering a class with no @Subscribe methods, so the ones declared
        // below let any subclass register. Registration lasts from onCreate to onDestroy, past the
        // view's destruction, so hooks can still run while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        this.attached = false;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = true;
    }

    /**
     * Only this handler and onPlayListChange force main-thread delivery. The others use EventBus's
     * default mode and run on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditUserVideo(PlaylistHolder playlist) {
        handleEditUserVideo(playlist);
    }

    @Subscribe
    public void onEventMainThread(MainThreadEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListChange(PlaylistChangeEvent event) {
        handlePlayListChange(event);
    }

    @Subscribe
    public void onPostFavoriteEvent(FavoriteVideo event) {
        handleFavorite(event);
    }

    @Subscribe
    public void onPostPlayingEvent(PlayVideoEvent event) {
        handlePlaying(event);
    }

    @Subscribe
    public void onPostRadioClickEvent(PlaylistWrapper playlistWrapper) {
        handleRadioClick(playlistWrapper);
    }

    @Subscribe
    public void onPostRadioLikeEvent(RadioLikeEvent event) {
        handleRadioLike(event);
    }

    @Subscribe
    public void onPostRefreshDataEvent(RefreshDataEvent event) {
        handleRefresh(event);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first so views are set before initViews touches them, and initData runs
        // only after initViews.
        ButterKnife.bind(this, view);
        initViews();
        initData();
        viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

}
