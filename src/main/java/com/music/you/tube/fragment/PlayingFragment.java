/*
 * Shows the layout_playing view with swipe-to-refresh disabled, and hides the progress bar and
 * retry label when the views are set up. The fragment is its own ActionListener for YouTubeVideo
 * items and turns each action into an EventBus post. An item tap posts a VideoWrapper, a favorite
 * toggle posts a FavoriteVideo carrying the hasAction flag, and text actions do nothing. It keeps
 * the attaching Context only when that context is a MainActivity.
 */
package com.music.you.tube.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.VideoWrapper;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.listener.ActionListener;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayingFragment extends BaseFragment implements ActionListener<YouTubeVideo> {
    @Bind(R.id.search_retry)
    TextView search_retry;

    @Bind(R.id.fragment_list_items)
    RecyclerView videosFoundListView;
    @Bind(R.id.fragment_progress_bar)
    ProgressBar loadingProgressBar;

    private List<YouTubeVideo> videos = new ArrayList<>();

    /**
     * Non-null only while the fragment is attached to a MainActivity: it is set in onAttach and
     * cleared in onDetach.
     */
    private Context context;

    @Override
    protected void initViews() {
        loadingProgressBar.setVisibility(View.GONE);
        search_retry.setVisibility(View.GONE);
    }

    @Override
    public void onTextAction(String text) {

    }

    @Override
    public void onItemAction(YouTubeVideo video, int position) {
        // The video is wrapped in a VideoWrapper and posted; what plays it is decided by the
        // event's subscribers.
        EventBus.getDefault().post(new VideoWrapper(video));
    }

    @Override
    public void onVideoAction(YouTubeVideo video, boolean hasAction) {
        // hasAction is passed through unchanged, so subscribers receive the toggle state exactly
        // as the listener reported it.
        EventBus.getDefault().post(new FavoriteVideo(video, hasAction));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (ctx instanceof MainActivity) {
            context = ctx;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_playing, container, false);
        // Disabling the swipe_to_refresh view turns off the pull gesture for this screen. The
        // layout must contain that id, or findViewById returns null and this line fails.
        rootView.findViewById(R.id.swipe_to_refresh).setEnabled(false);
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

}
