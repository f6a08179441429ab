/*
 * Shows radio blocks in a vertical list, with a loading spinner, a retry text and an optional
 * rate-us card. initViews sets up the list and the card, then either shows content straight away
 * when RadioManager already holds blocks or calls showLoading, which starts a request. The request
 * callback switches the screen to retry on empty and to content on load. The loading flag is
 * shared between the request and its callbacks so that only one request runs at a time. The card
 * appears only while both rate-us preferences are true.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.music.you.tube.adapter.RadioFragmentAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.bean.RadioBlock;
import com.music.you.tube.block.DataCallback;
import com.music.you.tube.block.RadioManager;
import com.music.you.tube.callback.ShowRateUsEvent;
import com.music.you.tube.callback.event.PlaylistWrapper;
import com.music.you.tube.event.search.HideSearchEvent;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioFragment extends BaseFragment {

    @Bind(R.id.progress_bar_fragment_loading)
    ProgressBar pbLoading;
    @Bind(R.id.tv_fragment_text_retry)
    TextView tvRetry;
    @Bind(R.id.recycler_view_main_content)
    RecyclerView mRecyclerViewContent;
    @Bind(R.id.rate_us_card)
    ViewGroup rate_us_card;
    @Bind(R.id.rate_us_close)
    ImageView rate_us_close;
    @Bind(R.id.rate_us)
    TextView tv_rate_us;

    private RadioFragmentAdapter adapter;
    /**
     * Set to true before a request starts and cleared in both callback branches, so a second
     * showLoading during a request adds no extra request.
     */
    private boolean loading = false;

    /**
     * The retry text is hidden here and made visible again only by onEmpty.
     */
    private void showLoading() {
        pbLoading.setVisibility(ProgressBar.VISIBLE);
        tvRetry.setVisibility(TextView.GONE);
        loadRadioBlocks();
    }

    private void showRetry() {
        pbLoading.setVisibility(ProgressBar.GONE);
        tvRetry.setVisibility(TextView.VISIBLE);
    }

    /**
     * The loaded blocks are not passed in; the adapter is only told to redraw. The null check
     * covers calls made before initViews has created the adapter.
     */
    private void showContent() {
        if (adapter != null) adapter.notifyDataSetChanged();
        pbLoading.setVisibility(ProgressBar.GONE);
        tvRetry.setVisibility(TextView.GONE);
    }

    private void loadRadioBlocks() {
        // While a request is in flight this returns early, so the spinner set by showLoading stays
        // visible until that request's callback runs.
        if (loading) return;
        loading = true;
        RadioManager.getInstance().requestRadios(new DataCallback<RadioBlock>() {
            @Override
            public void onEmpty() {
                loading = false;
                showRetry();
            }

            @Override
            public void onLoaded(List<RadioBlock> radioBlocks) {
                loading = false;
                showContent();
            }
        });
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewContent.setLayoutManager(layoutManager);
        adapter = new RadioFragmentAdapter();
        mRecyclerViewContent.setAdapter(adapter);
        // Every scroll state change, including a return to idle, posts a HideSearchEvent.
        mRecyclerViewContent.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                EventBus.getDefault().post(new HideSearchEvent());
            }
        });
        // "rate_us_shown" defaults to true and "rate_us_should_shown" defaults to false. With
        // neither preference stored, the card therefore stays hidden until "rate_us_should_shown"
        // is written as true.
        rate_us_card.setVisibility(!AppPrefs.getBoolean("rate_us_shown", true) || !AppPrefs.getBoolean("rate_us_should_shown", false)
                ? View.GONE : View.VISIBLE);
        tv_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoUtils.openRateUs(tv_rate_us.getContext());
                rate_us_card.setVisibility(View.GONE);
                // Writing false here keeps the card hidden both in later initViews calls and in
                // onShowRateUs. Closing the card has the same effect.
                AppPrefs.putBoolean("rate_us_shown", false);
                UserBehaviorLogger.getInstance().logEvent("LJ_RATEUS_CARDRATEUS");
            }
        });
        rate_us_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate_us_card.setVisibility(View.GONE);
                AppPrefs.putBoolean("rate_us_shown", false);
                UserBehaviorLogger.getInstance().logEvent("LJ_RATEUS_CARDCLOSE");
            }
        });
        // Blocks already held by RadioManager are shown without a new request. Only an empty list
        // triggers loading.
        if (RadioManager.getInstance().getBlocks().size() > 0)
            showContent();
        else showLoading();
        refreshPlayback();
    }

    @Override
    protected void handleRadioClick(PlaylistWrapper event) {
        super.handleRadioClick(event);
        // Only events that carry a playlist are forwarded to the adapter.
        if (event.getPlaylist() != null) adapter.onPlaylistEvent(event);
    }

    @Override
    protected void initData() {
        // Tapping retry goes through showLoading, which shows the spinner again and issues a new
        // request unless one is already running.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
            }
        });
    }

    /**
     * Public so callers outside this fragment can force a redraw of the rows. The adapter check
     * allows calls before initViews.
     */
    public void refreshPlayback() {
        PlayService.getCurrentPlaylist();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radio, container, false);
        // The tag "RADIO" identifies this fragment through BaseFragment.
        setFragmentTag("RADIO");
        return v;
    }

    /**
     * Uses the same two-preference test as initViews, so the card cannot reappear after the user
     * has rated or closed it. The event is logged only when the card is actually shown.
     */
    @Subscribe
    public void onShowRateUs(ShowRateUsEvent e) {
        if (AppPrefs.getBoolean("rate_us_shown", true) && AppPrefs.getBoolean("rate_us_should_shown", false)) {
            rate_us_card.setVisibility(View.VISIBLE);
            UserBehaviorLogger.getInstance().logEvent("LJ_RATEUS_SHOWCARD");
        }
    }
}
